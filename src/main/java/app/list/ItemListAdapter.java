package app.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.BaseRecyclerAdapter;
import app.ui.holder.ClickableViewHolder;

/**
 * The adapter of a BaseListFragment: the fragment makes each row's holder and names its view type,
 * and each row is bound to its item.
 */
public final class ItemListAdapter extends BaseRecyclerAdapter {

    public final BaseListFragment fragment;

    public ItemListAdapter(BaseListFragment fragment, ItemContext itemContext) {
        super(itemContext);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object callbacks) {
        return fragment.createViewHolder(parent, viewType, (ItemContext) callbacks);
    }

    @Override
    public int getItemViewType(int position) {
        return fragment.getItemViewType((Identifiable) getItemAt(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClickableViewHolder) {
            ((ClickableViewHolder) holder).setItem((Identifiable) getItemAt(position));
        }
    }
}
