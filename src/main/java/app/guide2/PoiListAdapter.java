/*
 * Binds cursor rows to PoiViewHolder rows: title, category name, city area, picture and the stored
 * coordinates, plus each row's compass and background. Compass state comes from the owning
 * fragment's compassEnabled, geoFilter, lastLocation and geoState, so a newly bound row matches
 * what onHeadingChanged draws later. selectedId, set by row clicks and scrollToSubject, decides
 * which row is highlighted.
 */
package app.guide2;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.util.AppSettings;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.osm.views.overlay.CompassView;

import compass.BearingCalculator;

import cursoradapter.BaseCursorAdapter;

import app.cursor.CursorReader;

public final class PoiListAdapter extends BaseCursorAdapter {
    public final BasePoiListFragment fragment;
    /**
     * -1 means nothing is selected; only a positive id equal to a row's poi id highlights that
     * row.
     */
    public int selectedId = -1;

    public PoiListAdapter(BasePoiListFragment fragment) {
        this.fragment = fragment;
        AppSettings.getInstance(fragment.getContext()).getClass();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
        PoiViewHolder holder = (PoiViewHolder) viewHolder;
        Cursor item = (Cursor) getItem(position);
        holder.getClass();
        int poiId = CursorReader.getIntColumn("_id", item);
        holder.poiId = poiId;
        // Stored so onClick can pass this row's cursor position to onItemSelected.
        holder.position = item.getPosition();
        TextView distanceView = holder.distanceText;
        distanceView.setVisibility(View.VISIBLE);
        String title = CursorReader.getStringColumn("ZA_ZNAME", item);
        holder.overlayHelper.bindPicture(item);
        holder.titleText.setText(title);
        String address = CursorReader.getStringColumn("ZCATEGORY_ZNAME", item);
        z6.GuideScreenHelpers.setTextOrHide(address, !AppUtils.isBlank(address), holder.addressText);
        PoiListAdapter listAdapter = holder.adapter;
        listAdapter.getClass();
        z6.GuideScreenHelpers.bindCityAreaOrMunicipality(false, item, holder.cityAreaText);
        holder.latitude = CursorReader.getDoubleColumn("ZA_ZLATITUDE", item);
        holder.longitude = CursorReader.getDoubleColumn("ZA_ZLONGITUDE", item);
        // Cleared on every bind because holders are recycled and would otherwise keep an earlier
        // row's text.
        distanceView.setText("");
        CompassView compass = holder.compass;
        if (compass != null) {
            BasePoiListFragment listFragment = listAdapter.fragment;
            // Hidden when the compass is off, when either coordinate is exactly 0.0, or when the
            // fragment is not visible.
            if (!listFragment.compassEnabled || holder.latitude == 0.0 || holder.longitude == 0.0 || !listFragment.isVisible()) {
                compass.setVisibility(View.INVISIBLE);
            } else if (listFragment.geoFilter != null && listFragment.lastLocation != null) {
                if (listFragment.geoFilter.contains(listFragment.lastLocation)) {
                    double latitude = holder.latitude;
                    double longitude = holder.longitude;
                    BearingCalculator calculator = listFragment.geoState;
                    // Uses the calculator's stored currentHeading, since binding happens outside
                    // the heading callback.
                    float bearing = calculator.getRelativeBearing(latitude, longitude, calculator.currentHeading);
                    compass.setNorthOrientation(bearing);
                } else {
                    compass.setVisibility(View.INVISIBLE);
                }
            } else {
                compass.setVisibility(View.INVISIBLE);
            }
        }
        int selectedId = listAdapter.selectedId;
        View background = holder.background;
        // Ids of 0 or less never highlight, so the -1 default and cleared selections draw the
        // plain background.
        if (selectedId > 0 && selectedId == poiId) {
            background.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection_selected);
        } else {
            background.setBackgroundResource(R.drawable._bkg_view_selector_white);
        }
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // Sets pendingUpdate before handing over, so location and heading handlers pause while the
        // new data is taken in.
        this.fragment.pendingUpdate = true;
        return super.swapCursor(cursor);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(this, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_browser_list_airport_row));
    }
}
