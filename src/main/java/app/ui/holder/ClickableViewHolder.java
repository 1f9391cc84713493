/*
 * RecyclerView holder that stores its bound item in a public field. When given a non-null
 * ItemContext, it sets a ClickHandler on the whole item view.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.map.ClickHandler;

import app.list.ItemContext;
import app.list.Identifiable;

public abstract class ClickableViewHolder extends RecyclerView.ViewHolder {
    public Object item;

    public ClickableViewHolder(View itemView, ItemContext tappables) {
        super(itemView);

        if (tappables != null)
            itemView.setOnClickListener(new ClickHandler(this, tappables, 21));
    }

    public void setItem(Identifiable takeable) {
        this.item = takeable;
    }

    /**
     * This constructor sets no click listener.
     */
    public ClickableViewHolder(View itemView) {
        super(itemView);
    }
}
