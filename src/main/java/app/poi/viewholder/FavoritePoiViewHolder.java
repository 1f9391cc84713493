/*
 * Detailed POI row that also binds the picture through imageHolder after the text fields, and
 * marks the favorite icon as shadowed when hideFavorite is set.
 */
package app.poi.viewholder;

import android.database.Cursor;
import android.location.Location;
import android.view.View;

import app.dravolia.BaseDravoLiaFragment;

public final class FavoritePoiViewHolder extends DetailedPoiViewHolder {

    public FavoritePoiViewHolder(int spanCount, int viewType,
                                 boolean showPrice, boolean showCityName, boolean showDistance,
                                 boolean hideFavorite,
                                 BaseDravoLiaFragment owner, View itemView) {
        super(spanCount, viewType, showPrice, showCityName, showDistance, hideFavorite, owner, itemView);
    }

    @Override
    public final void bind(boolean isInHeaderMode, Location location, Cursor data) {
        // imageHolder is not assigned by this class or by its parent constructors, so it must be
        // set before bind runs.
        super.bind(isInHeaderMode, location, data);
        this.imageHolder.bindPicture(data);
    }

    @Override
    public final boolean isShadowed() {
        // Shadowed exactly when hideFavorite is set. The flag reaches
        // GuideScreenHelpers.setFavoriteIcon on each updateFavorite call.
        return this.hideFavorite;
    }
}
