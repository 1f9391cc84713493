package androidx.recyclerview.widget;

import android.view.View;

import java.util.Objects;

import app.chat2.ConversationDialogFragment;
import app.guide2.BasePoiListFragment;
import app.tellavia.BrowserListFragment;
import chat.ConversationDialog;

/**
 * Keeps a list's companions in step while it scrolls. Kind 1 and 2 (the conversations) show the
 * go-to-bottom button while the list is not at its end; kind 3 (a place browser) and 4 (a place
 * list) point the compasses of the rows that came into view with the last heading. Two listeners
 * of one kind and one list are equal, so a list never holds the same one twice.
 */
public final class ListScrollListener extends RecyclerView.OnScrollListener {
    public final Object target;
    public final int kind;

    public ListScrollListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 1:
                showGoToBottom(((ConversationDialog) target).goToBottomParent, recyclerView);
                return;
            case 2:
                showGoToBottom(((ConversationDialogFragment) target).goToBottomParent, recyclerView);
                return;
            case 3: {
                BrowserListFragment fragment = (BrowserListFragment) target;
                if (fragment.geoState != null) {
                    fragment.onHeadingChanged(fragment.geoState.currentHeading);
                }
                return;
            }
            default: {
                BasePoiListFragment fragment = (BasePoiListFragment) target;
                if (fragment.geoState != null) {
                    fragment.onHeadingChanged(fragment.geoState.currentHeading);
                }
            }
        }
    }

    private static void showGoToBottom(View button, RecyclerView recyclerView) {
        if (button != null) {
            button.setVisibility(recyclerView.canScrollVertically(1) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ListScrollListener && ((ListScrollListener) other).kind == kind && ((ListScrollListener) other).target == target;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(kind, System.identityHashCode(target));
    }
}
