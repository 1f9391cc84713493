/*
 * Detailed POI row with its own MultiRoleHolder image helper, created with favorite and parallax
 * turned off, that fills the picture after the text fields are bound.
 */
package app.poi.viewholder;

import android.database.Cursor;
import android.location.Location;
import android.view.View;

import app.dravolia.BaseDravoLiaFragment;

import com.bumptech.glide.MultiRoleHolder;

public final class ImagePoiViewHolder extends DetailedPoiViewHolder {

    public final MultiRoleHolder imageHelper;

    public ImagePoiViewHolder(int spanCount, int viewType, boolean showPrice, boolean showCityName, boolean showDistance, int letterMarkShownType,
                              BaseDravoLiaFragment owner, View itemView) {
        // hideFavorite is passed as false, but isFavoriteHidden below is overridden to return
        // true.
        super(spanCount, viewType, showPrice, showCityName, showDistance, false, owner, itemView);
        this.imageHelper = new MultiRoleHolder(false, false, letterMarkShownType, itemView);
    }


    @Override
    public final void bind(boolean isInHeaderMode, Location location, Cursor data) {
        super.bind(isInHeaderMode, location, data);
        this.imageHelper.bindPicture(data);
    }


    @Override
    public final boolean isFavoriteHidden() {
        return true;
    }
}
