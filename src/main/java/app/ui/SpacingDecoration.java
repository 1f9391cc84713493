package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets item offsets in pixels; mode selects the layout and spacing is the gap size.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int mode;
    public final int spacing;

    public SpacingDecoration(int spacing, int mode) {
        this.mode = mode;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (mode) {
            // Modes 0 and 1 give the same result: a right gap after every item, including the
            // last.
            case 0: {
                rect.bottom = 0;
                rect.top = 0;
                rect.right = spacing;
                rect.left = 0;
                return;
            }
            case 1: {
                rect.bottom = 0;
                rect.top = 0;
                rect.right = spacing;
                rect.left = 0;
                return;
            }
            case 2: {
                int position = parent.getChildAdapterPosition(view);
                // -1 means there is no position, and the rect is then left untouched. Only the
                // first item gets top spacing. With spacing 12, the first item gets top 12 and
                // bottom 12, and the item at state.getItemCount() - 1 gets bottom 0.
                if (position != -1) {
                    int value = spacing;
                    if (position == 0) {
                        rect.top = value;
                    }

                    // no bottom spacing after the last item
                    if (position == state.getItemCount() - 1) {
                        rect.bottom = 0;
                    } else {
                        rect.bottom = value;
                    }

                    rect.right = 0;
                    rect.left = 0;
                }
                return;
            }
            default: {
                int pos = parent.getChildAdapterPosition(view);
                if (pos != -1) {
                    int blindos = state.getItemCount();

                    rect.top = 0;
                    rect.bottom = 0;
                    rect.left = 0;
                    // no right spacing after the last item
                    if (blindos > 0 && pos == --blindos) {
                        rect.right = 0;
                    } else {
                        rect.right = spacing;
                    }
                }
            }
        }
    }
}
