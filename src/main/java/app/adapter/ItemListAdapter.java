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

    /**
     * The id of the item at the position, or NO_ID where there is none.
     */
    @Override
    public long getItemId(final int position) {
        final Object item = getItemAt(position);
        return item instanceof Identifiable ? ((Identifiable) item).getId() : RecyclerView.NO_ID;
    }

    /**
     * Hands the row the item at its position.
     */
    public void bindItem(final ClickableViewHolder holder, final int position) {
        holder.setItem((Identifiable) getItemAt(position));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        bindItem((ClickableViewHolder) holder, position);
    }
}
