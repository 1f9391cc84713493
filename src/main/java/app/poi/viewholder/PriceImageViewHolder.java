/*
 * Price range row that also owns a PictureViewHolder, created without parallax, and binds the
 * picture after the base text and price binding.
 */
package app.poi.viewholder;

import android.database.Cursor;
import android.location.Location;
import android.view.View;

import app.dravolia.BaseDravoLiaFragment;
import app.messages.BrowserCallbacks;

public final class PriceImageViewHolder extends PriceRangeViewHolder {

    public PriceImageViewHolder(BrowserCallbacks priceFormatter, boolean favoriteShown,
                                int viewType, int letterMarkShownType,
                                BaseDravoLiaFragment owner, View itemView) {

        super(viewType, favoriteShown, priceFormatter, owner, itemView);
        // Assigned only after the parent constructors finish, so imageHolder is null while they
        // run; onClick checks for null before reading it.
        this.imageHolder = new PictureViewHolder(favoriteShown, false, letterMarkShownType, itemView);


    }

    @Override
    public final void bind(boolean isInHeaderMode, Location location, Cursor data) {
        super.bind(isInHeaderMode, location, data);
        this.imageHolder.bindPicture(data);


    }
}
