/*
 * Holds the views of one guide-entry row and fills them from the cursor row. The holder stores
 * itself as the tag of its row view, which is how BrowserListFragment.onHeadingChanged reaches the
 * compass and stored coordinates of visible rows. bind keeps the entry id, city id, subject type
 * and cursor position, so a click can pass them to the fragment's showDetails.
 */
package app.tellavia;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import z6.GuideScreenHelpers;

import com.ceag.app.R;
import com.velbevik.osm.views.overlay.CompassView;
import com.velbevik.view.component.RatingTextView;

import app.cursor.CursorReader;
import util.AppUtils;
import app.util.BoundsFactory;
import app.location.worker.TravelHelper;

public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView cityAreaView;
    public final TextView distanceView;
    public final TextView titleView;
    public final View separatorView;
    public final RatingTextView ratingView;
    public final CompassView compassView;
    public final TextView addressView;
    public double latitude;
    public double longitude;
    public int poiId;
    public int cityId;
    public String subjectType;
    public boolean selected;
    public int position;
    public final BrowserAdapter adapter;

    public RowViewHolder(BrowserAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The tag is read back in onHeadingChanged to find this holder from a child view.
        itemView.setTag(this);
        cityAreaView = itemView.findViewById(R.id.cityAreaTV);
        separatorView = itemView.findViewById(R.id.separatorPointTV);
        distanceView = itemView.findViewById(R.id.poiDistanceTV);
        titleView = itemView.findViewById(R.id.poiTitleTV);
        ratingView = itemView.findViewById(R.id.poiRatingBarRB);
        addressView = itemView.findViewById(R.id.poiAddressTV);
        // Null when the row layout has no compass; bind and onHeadingChanged both check for that.
        compassView = itemView.findViewById(R.id.compassCV);
        itemView.setOnClickListener(this);
    }

    public void bind(Cursor cursor) {
        selected = false;
        poiId = CursorReader.getInt("_id", cursor);
        cityId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
        // The cursor position of this row, passed on click.
        position = cursor.getPosition();
        distanceView.setVisibility(View.VISIBLE);
        String name = CursorReader.getString("ZA_ZNAME", cursor);
        titleView.setText(name);
        float rate = CursorReader.getRating(cursor);
        ratingView.setRating(rate);

        int val = CursorReader.getInt("ZA_ZFAVORITE", cursor);
        ratingView.setFavorite(val == 1);

        BrowserListFragment fragment2 = adapter.fragment;
        String categoryLabel = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
        // Example: a non-blank category with categoryCount 1 is hidden; the same category with
        // categoryCount 3 is shown.
        boolean show = !app.util.AppUtils.isBlank(categoryLabel) && fragment2.categoryCount > 1;
        GuideScreenHelpers.setTextOrHide(categoryLabel, show, addressView);
        boolean hasCityOrMunicipality = GuideScreenHelpers.bindCityAreaOrMunicipality(false, cursor, cityAreaView);
        // The separator shows only when both the city area and the category label are shown.
        separatorView.setVisibility(hasCityOrMunicipality && show ? View.VISIBLE : View.GONE);

        latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
        longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
        // the distance column is not part of every query
        final int distanceColumnIndex = cursor.getColumnIndex("ZA_ZDISTANCE");
        // SET DISTANCE
        if (distanceColumnIndex != -1) {
            double distance = CursorReader.getDouble("ZA_ZDISTANCE", cursor);
            distance = BoundsFactory.toDistanceUnit(distance);
            distanceView.setText(BoundsFactory.formatDistance(distance, fragment2.metricDistance, fragment2.getContext()));
        }
        else {
            distanceView.setText("");
        }

        // set the compass orientation
        if (compassView != null) {
            // Hidden unless the compass is enabled, the coordinates are valid and the fragment is
            // visible; otherwise the compass is turned using geoState's current heading.
            boolean bearingInvalid = !(fragment2.compassEnabled &&
                    TravelHelper.isValidLatLng(latitude, longitude) &&
                    fragment2.isVisible());
            if (bearingInvalid) {
                compassView.setVisibility(View.INVISIBLE);
            }
            else {
                double northOrientation = fragment2.geoState.getRelativeBearing(latitude, longitude,
                        fragment2.geoState.currentHeading);
                compassView.setNorthOrientation(northOrientation);
            }
        }
        // no price for entries whose city SKU contains "_mtrip"
        String sku = app.util.AppUtils.nullToDefault(CursorReader.getStringOrNull("ZCITY_ZSKU", cursor), "");
        if (!sku.contains("_mtrip")) {
            int priceRangeId = CursorReader.getInt("ZA_ZPRICERANGE", cursor);
            ratingView.setPrice(priceRangeId);
        } else {
            // 0 is set explicitly so a reused row does not keep an earlier price.
            ratingView.setPrice(0);
        }
    }


    @Override
    public final void onClick(View v) {
        BrowserListFragment fragment2 = adapter.fragment;
        // Passes the values stored by the most recent bind of this holder.
        fragment2.showDetails(poiId, cityId, position, subjectType, selected);
    }

}
