package suggestedholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ItemContext;
import app.recycler.BaseRecyclerAdapter;

/**
 * A row of the suggested itineraries list that a tap hands, with the trip it shows, to the
 * list's screen.
 */
public abstract class SuggestedRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ItemContext callback;

    public SuggestedRowHolder(View view, ItemContext callback) {
        super(view);
        this.callback = callback;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        RecyclerView.Adapter adapter = getBindingAdapter();
        int position = getBindingAdapterPosition();
        if (adapter instanceof BaseRecyclerAdapter && position != RecyclerView.NO_POSITION) {
            callback.onItemClicked(((BaseRecyclerAdapter) adapter).getItemAt(position));
        }
    }
}
