/*
 * A list view holder that passes its view and type to ItemViewHolder unchanged.
 */
package app.ui5;

import android.view.View;

import app.viewholder.ItemViewHolder;

public final class ButtonViewHolder extends ItemViewHolder {
    public ButtonViewHolder(View view, int viewType) {
        super(view, viewType);
    }
}
