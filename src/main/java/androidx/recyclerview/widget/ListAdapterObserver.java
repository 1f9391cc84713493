package androidx.recyclerview.widget;

import android.view.View;

import com.velbevik.view.component.list.LinearLayoutListView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import lists.ListController;

/**
 * The adapter observer of the app's list views: on every change of the adapter's data it brings
 * its owner up to date. Kind 1 scrolls a list controller's list back to its first row, kind 2
 * rebuilds the rows of a LinearLayoutListView, and any other kind shows or hides the empty view of
 * a StickyListHeadersRecyclerGridView.
 */
public final class ListAdapterObserver extends RecyclerView.AdapterDataObserver {

    public final Object owner;
    public final int kind;

    public ListAdapterObserver(final Object owner, final int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        update();
    }

    @Override
    public void onItemRangeChanged(final int positionStart, final int itemCount) {
        update();
    }

    @Override
    public void onItemRangeInserted(final int positionStart, final int itemCount) {
        update();
    }

    @Override
    public void onItemRangeRemoved(final int positionStart, final int itemCount) {
        update();
    }

    @Override
    public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
        update();
    }

    public void update() {
        switch (kind) {
            case 1: {
                RecyclerView list = (RecyclerView) ((ListController) owner).listView;
                if (list != null) {
                    list.scrollToPosition(0);
                }
                return;
            }
            case 2: {
                // A LinearLayout has no recycling, so every change rebuilds all the rows.
                LinearLayoutListView listView = (LinearLayoutListView) owner;
                RecyclerView.Adapter adapter = listView.getAdapter();
                listView.removeAllViews();
                if (adapter == null) {
                    return;
                }
                for (int position = 0; position < adapter.getItemCount(); position++) {
                    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(listView, adapter.getItemViewType(position));
                    adapter.onBindViewHolder(holder, position);
                    View row = holder.itemView;
                    listView.addView(row);
                }
                return;
            }
            default:
                ((StickyListHeadersRecyclerGridView) owner).updateEmptyView();
        }
    }
}
