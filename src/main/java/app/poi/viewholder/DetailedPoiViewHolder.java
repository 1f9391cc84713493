/*
 * Extends the base POI row with a price range, a category line, a city or area line with a dot
 * separator, and a distance label. Its bind first lets PoiViewHolder.bind fill the shared fields
 * and views, then reads more columns from the same cursor row. Distance comes from a stored
 * ZA_ZDISTANCE column, or, when no distance column is configured and the row lacks one, it is
 * computed from the row's coordinates and the passed location. Subclasses that add pictures call
 * this bind first and then their own picture binding.
 */
package app.poi.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import z6.GuideScreenHelpers;
import app.cursor.CursorReader;
import app.location.worker.TravelHelper;
import app.dravolia.BaseDravoLiaFragment;
import util.AppUtils;
import app.util.BoundsFactory;

import com.ceag.app.R;

public class DetailedPoiViewHolder extends PoiViewHolder {

    public final boolean hideFavorite;
    public final TextView distanceView;
    public final TextView cityAreaView;
    public final TextView addressView;
    public final View separatorPointView;
    /**
     * Filled from the constructor's showPrice argument and passed to BoundsFactory.formatDistance
     * as its unit flag.
     */
    public final boolean metric;
    public final boolean showCity;
    /**
     * The category line counts as shown only when the grid has more than one column.
     */
    public final int spanCount;
    /**
     * When set, distance is read only from the ZA_ZDISTANCE column and is never computed from
     * coordinates and the location.
     */
    public final boolean hasDistanceColumn;

    public DetailedPoiViewHolder(int spanCount, int viewType,
                                 boolean showPrice, boolean showCityName, boolean showDistance,
                                 boolean hideFavorite,
                                 BaseDravoLiaFragment owner, View itemView) {
        super(viewType, owner, itemView);
        this.hideFavorite = hideFavorite;
        this.metric = showPrice;
        this.showCity = showCityName;
        this.spanCount = spanCount;
        this.hasDistanceColumn = showDistance;
        // bind uses distanceView without a null check, so the layout must contain poiDistanceTV;
        // separatorPointView may be missing and is null-checked.
        this.separatorPointView = itemView.findViewById(R.id.separatorPointTV);
        this.cityAreaView = itemView.findViewById(R.id.cityAreaTV);
        this.distanceView = itemView.findViewById(R.id.poiDistanceTV);
        this.addressView = itemView.findViewById(R.id.poiAddressTV);
    }

    @Override
    public void bind(boolean isInHeaderMode, Location location, final Cursor data) {
        final TextView distanceTV = this.distanceView;
        final Context context = distanceTV.getContext();
        // Precondition: data is non-null, because the reads below use it directly even though the
        // base bind returns early on null.
        super.bind(isInHeaderMode, location, data);
        // A null ZCITY_ZSKU becomes an empty string so contains cannot throw; a SKU containing
        // "_mtrip" sets the price to 0 instead of the ZA_ZPRICERANGE value.
        String sku = app.util.AppUtils.nullToDefault(CursorReader.getString("ZCITY_ZSKU", data), "");
        if (!sku.contains("_mtrip")) {
            int priceRange = CursorReader.getInt("ZA_ZPRICERANGE", data);
            ratingView.setPrice(priceRange);
        } else {
            ratingView.setPrice(0);
        }
        boolean restaurant = false;
        // restaurant is true only for a non-blank category with more than one column, e.g.
        // "Museum" with spanCount 2; with spanCount 1 it stays false. It is passed to
        // setTextOrHide and also decides the separator below.
        String categoryName = CursorReader.getText("ZCATEGORY_ZNAME", data);
        if (!app.util.AppUtils.isBlank(categoryName) && spanCount > 1) {
            restaurant = true;
        }
        GuideScreenHelpers.setTextOrHide(categoryName, restaurant, this.addressView);

        boolean isShownCity = GuideScreenHelpers.bindCityAreaOrMunicipality(this.showCity, data, this.cityAreaView);

        // The dot separator is visible only when the city line and the category line are both
        // shown.
        if (separatorPointView != null) {
            if (isShownCity && restaurant) {
                this.separatorPointView.setVisibility(View.VISIBLE);
            } else {
                this.separatorPointView.setVisibility(View.GONE);
            }
        }

        // In add-place mode the distance label stays hidden.
        if (owner.isAddPlaceAllowed()) {
            distanceTV.setVisibility(View.GONE);
        } else {
            // Reset first because holders are recycled and may still show the previous row's
            // distance; each branch below makes the label visible again only when it has a value.
            distanceTV.setVisibility(View.GONE);
            distanceTV.setText("");

            // MatrixCursor rows carry ZA_ZDISTANCE as text, which is shown as is, with no
            // conversion or formatting.
            if (data instanceof MatrixCursor) {
                distanceTV.setVisibility(View.VISIBLE);
                distanceTV.setText(CursorReader.getText("ZA_ZDISTANCE", data));

            } else {
                int columnIndex;
                if (this.hasDistanceColumn) {
                    columnIndex = data.getColumnIndex("ZA_ZDISTANCE");
                    if (columnIndex != -1) {
                        distanceTV.setVisibility(View.VISIBLE);
                        // The stored value goes through convertDistance before formatting; if the
                        // column is missing the label stays hidden.
                        double readableDistance = BoundsFactory.convertDistance(data.getDouble(columnIndex));
                        distanceTV.setText(BoundsFactory.formatDistance(readableDistance, this.metric, context));

                    }
                } else {

                    columnIndex = data.getColumnIndex("ZA_ZDISTANCE");

                    // With no location nothing is shown, even when the row has a stored distance.
                    if (location != null && columnIndex != -1) {
                        distanceTV.setVisibility(View.VISIBLE);
                        double readableDistance = BoundsFactory.convertDistance(data.getDouble(columnIndex));
                        distanceTV.setText(BoundsFactory.formatDistance(readableDistance, this.metric, context));

                    } else if (location != null) {
                        double latitude = CursorReader.getDouble("ZA_ZLATITUDE", data);
                        double longitude = CursorReader.getDouble("ZA_ZLONGITUDE", data);

                        // Rows whose coordinates fail isValidLatLng keep the label hidden.
                        if (TravelHelper.isValidLatLng(
                                latitude, longitude
                        )) {

                            distanceTV.setVisibility(View.VISIBLE);
                            double readableDistance = BoundsFactory.distanceBetween(
                                    location.getLatitude(),
                                    location.getLongitude(),
                                    latitude,
                                    longitude
                            );
                            distanceTV.setText(BoundsFactory.formatDistance(readableDistance, this.metric, context));

                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isFavoriteHidden() {
        return !hideFavorite;
    }
}
