/*
 * Binds a PlaceItem to a list row. It finds the name view once at construction and sets its text
 * on each setItem.
 */
package app.place;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;

import app.list.ItemContext;
import app.list.Identifiable;

public final class PlaceViewHolder extends ClickableViewHolder {

    public final @NonNull TextView nameView;

    public PlaceViewHolder(
            @NonNull View itemView,
            @NonNull ItemContext itemContext) {
        super(itemView, itemContext);
        nameView = itemView.findViewById(R.id.poiNameTV);
    }

    @Override
    public final void setItem(@NonNull Identifiable item) {
        // Throws ClassCastException for items that are not PlaceItem. The item is kept in the
        // inherited item field.
        final PlaceItem placeItem = (PlaceItem) item;
        this.item = placeItem;
        @NonNull final String name = placeItem.placeName;
        nameView.setText(name);
    }
}
