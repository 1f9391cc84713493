package app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.list.Identifiable;
import app.recycler.BaseRecyclerAdapter;
import app.ui.holder.ClickableViewHolder;

/**
 * A list whose rows are ClickableViewHolders: each row is bound by handing it the item at its
 * position.
 */
public abstract class ItemListAdapter<ITEM extends Identifiable, VIEW_HOLDER extends ClickableViewHolder> extends BaseRecyclerAdapter {

    public ItemListAdapter(final Object callbacks) {
        super(callbacks);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((ClickableViewHolder) holder).setItem((Identifiable) getItemAt(position));
    }
}
