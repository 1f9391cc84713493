/*
 * Shows travel safety scores as markers on a Google map, with a details balloon for the tapped
 * one. loadData queries the scores for the map's region and builds one MarkerOptions per row with
 * valid coordinates. It also caches a PlaceItem for each of those rows, keyed by the row's _id,
 * and onDataLoaded then adds the markers to the map. The marker snippet links the two: marker and
 * POI clicks take its first field to find the cached PlaceItem, and MarkerInfoWindowAdapter reads
 * its label and color. After binding the balloon, updateMapPadding sets the map padding from the
 * balloon's height.
 */
package app.map;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.FirstLayoutListener;

import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.map.cluster.MarkerItem;
import app.map.marker.MarkerMapFragment;
import app.map4.BaseMapFragment;
import app.poi2.ListItem;
import app.poi2.PlaceItem;
import app.dialogs.PreviewPopupDialog;
import app.listeners.PoiDialog;
import app.support2.TripQueries;
import app.tasks.ClickDispatcher;
import app.util.AppUtils;
import app.util.FontUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TravelSafetyGoogleMapFragment extends BaseMapFragment<ArrayList<MarkerOptions>> {
    public View balloonView;

    /**
     * Reads the cursor's current row without moving it, taking the coordinates from the caller.
     * The SK map variant reuses it for its own cache.
     */
    public static PlaceItem createSafetyInfo(Cursor cursor, double d, double d2, Context context) {
        PlaceItem placeItem = new PlaceItem(d, d2);
        placeItem.rowId = CursorReader.getInt("ROW_ID", cursor);
        // scoreText keeps the score column as text, while kind reads the same column as an int.
        String score = CursorReader.getNullableString("ZSS_ZSCORE", cursor);
        String str = "";
        placeItem.scoreText = AppUtils.nullToDefault(score, "");
        placeItem.kind = CursorReader.getInt("ZSS_ZSCORE", cursor);
        placeItem.title = AppUtils.nullToDefault(CursorReader.getNullableString("ZBALOON_DATA", cursor), "");
        placeItem.subtitle = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_COMPOSITE_TITLE", cursor), "");
        String province = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZPROVINCE", cursor), "");
        String city = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZCITY", cursor), "");
        String country = AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZCOUNTRY", cursor), "");
        // A province equal to the city, ignoring case, is dropped. For example, city "Lyon" and
        // province "LYON" on an Overall row with country "France" give details "France".
        if (!AppUtils.isBlank(city) && city.equalsIgnoreCase(province)) {
            province = "";
        }
        // Overall rows use only province and country. If both are blank, details is never
        // assigned.
        if ("Overall".equalsIgnoreCase(AppUtils.nullToDefault(CursorReader.getNullableString("ZSS_ZDISTRICT", cursor), ""))) {
            if (!AppUtils.isBlank(province) && !AppUtils.isBlank(country)) {
                placeItem.details = com.google.android.gms.maps.model.SharedHelpers.join(province, ", ", country);
            } else if (!AppUtils.isBlank(province)) {
                placeItem.details = province;
            } else if (!AppUtils.isBlank(country)) {
                placeItem.details = country;
            }
        } else {
            // For other districts the city is only a prefix: a row with just a city leaves str
            // empty and details unset.
            if (!AppUtils.isBlank(province) && !AppUtils.isBlank(country)) {
                StringBuilder sb = new StringBuilder();
                if (!AppUtils.isBlank(city)) {
                    str = android.support.v4.media.StringHelpers.concat(city, ", ");
                }
                str = android.support.v4.media.StringHelpers.appendText(sb, str, province, ", ", country);
            } else if (!AppUtils.isBlank(province)) {
                StringBuilder sb2 = new StringBuilder();
                if (!AppUtils.isBlank(city)) {
                    str = android.support.v4.media.StringHelpers.concat(city, ", ");
                }
                str = android.support.v4.media.StringHelpers.appendText(sb2, str, province);
            } else if (!AppUtils.isBlank(country)) {
                StringBuilder sb3 = new StringBuilder();
                if (!AppUtils.isBlank(city)) {
                    str = android.support.v4.media.StringHelpers.concat(city, ", ");
                }
                str = android.support.v4.media.StringHelpers.appendText(sb3, str, country);
            }
            // Only non-blank text is wrapped in the Neighborhood_in_STRING resource.
            if (!AppUtils.isBlank(str)) {
                placeItem.details = context.getString(R.string.Neighborhood_in_STRING, new Object[]{str});
            }
        }
        // A composite score that will not parse as an int becomes 0.
        placeItem.count = AppUtils.parseIntOrDefault(0, CursorReader.getString("ZSS_ZCOMPOSITESCORE", cursor));
        return placeItem;
    }

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        return new MarkerInfoWindowAdapter(this);
    }

    @Override
    public final Bitmap createMarkerBitmap(int i, int i2, String str) {
        // Turns AppHelper's marker view for color i2 and text str into a bitmap.
        return MarkerMapFragment.toBitmap(AppHelper.createMarker(i2, str, null, getContext()));
    }

    @Override
    public final String getSessionKey() {
        return "Map-Safety-G";
    }

    @Override
    public final boolean isTrackingMode() {
        return true;
    }

    /**
     * An unmeasured balloon (height 0) hands the work to a FirstLayoutListener tied to this
     * fragment. Otherwise left padding is the right edge of compositeScoreLL and bottom padding is
     * getBalloonBottomPadding().
     */
    public final void updateMapPadding() {
        if (balloonView.getMeasuredHeight() == 0) {
            balloonView.getViewTreeObserver().addOnGlobalLayoutListener(new FirstLayoutListener(this, 4));
        } else {
            ((GoogleMtripMap) mapView).googleMap.setPadding(getView().findViewById(R.id.compositeScoreLL).getRight(), 0, 0, getBalloonBottomPadding());
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google_travel_safety;
    }

    @Override
    public final Object loadData() {
        // A null result reaches onDataLoaded, which then adds nothing.
        if (GuideDataUtils.isFragmentGone(this)) {
            return null;
        }
        // Clearing first stops ids from an earlier load from matching a click after the region
        // changes.
        this.markerCache.clear();
        ArrayList arrayList = new ArrayList();
        Context context = getContext();
        DatabaseHelper2 database = getPreferences();
        try (Cursor cursor = TripQueries.querySafetyScoresForRegion(((GoogleMtripMap) this.mapView).mapDef, database)) {
            if (cursor != null) {
                // Rewinds to before the first row, so moveToNext starts at row 0 whatever position
                // the cursor had.
                cursor.moveToPosition(-1);
            }
            HashMap fontCache = FontUtils.cache;
            Typeface typeface = Typeface.DEFAULT;
            while (cursor != null && cursor.moveToNext()) {
                double latitude = CursorReader.getDouble("ZSS_ZLATITUDE", cursor);
                double longitude = CursorReader.getDouble("ZSS_ZLONGITUDE", cursor);
                // Rows with invalid coordinates get neither a marker nor a cache entry.
                if (!TravelHelper.isValidLatLng(latitude, longitude)) {
                    continue;
                }
                int score = CursorReader.getInt("ZSS_ZSCORE", cursor);
                String id = CursorReader.getString("_id", cursor);
                // The district picks the icon: "Overall" rows get the big marker and others the
                // normal one. Both use scoreToColor(score) and the formatScore text and are
                // anchored at the icon centre.
                String district = CursorReader.getString("ZSS_ZDISTRICT", cursor);
                // snippet format: id,label,color
                arrayList.add(new MarkerOptions().position(new LatLng(latitude, longitude)).icon("Overall".equalsIgnoreCase(district) ? BitmapDescriptorFactory.fromBitmap(MarkerMapFragment.toBitmap(AppHelper.createBigMarkerWithFont(AppHelper.scoreToColor(score), AppUtils.formatScore(score, context), typeface, context))) : BitmapDescriptorFactory.fromBitmap(MarkerMapFragment.toBitmap(AppHelper.createMarker(AppHelper.scoreToColor(score), AppUtils.formatScore(score, context), typeface, context)))).snippet(id + "," + AppUtils.formatScore(score, context) + "," + AppHelper.scoreToColor(score)).anchor(0.5f, 0.5f));
                // The key is the same _id placed first in the snippet, so split(",")[0] in the
                // click handlers finds this entry.
                this.markerCache.put(id, createSafetyInfo(cursor, latitude, longitude, context));
            }
        } catch (Exception e) {
        }
        // An exception in the loop ends it early, but the markers already built are kept and POI
        // markers are still appended.
        addPoiMarkers(arrayList, true, database);
        return arrayList;
    }

    @Override
    public final void onDataLoaded(Object obj, boolean z) {
        ArrayList arrayList = (ArrayList) obj;
        // Markers are added in list order, and a null or empty list adds nothing.
        if (arrayList != null) {
            GoogleMtripMap googleMtripMap = (GoogleMtripMap) this.mapView;
            if (!arrayList.isEmpty()) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    googleMtripMap.googleMap.addMarker((MarkerOptions) it.next());
                }
            }
        }
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);
        this.balloonView = getView().findViewById(R.id.balloonMainLayout);
    }

    @Override
    public final int getBalloonBottomPadding() {
        // Example: if dpToPx(80) returns 160, minPadding is 190. With a balloon 400 high whose
        // realTopLL top is 50, the result is max(190, 350) = 350.
        int minPadding = ((int) AppUtils.dpToPx(80, getResources().getDisplayMetrics())) + 30;
        View view = this.balloonView;
        return view != null ? Math.max(minPadding, view.getMeasuredHeight() - this.balloonView.findViewById(R.id.realTopLL).getTop()) : minPadding;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Later clicks and showBalloon check this field and skip the balloon once it is null.
        this.balloonView = null;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        String snippet = marker.getSnippet();
        // A blank snippet or an id missing from the cache still returns true, so the click is
        // consumed and nothing is shown.
        if (AppUtils.isBlank(snippet)) {
            return true;
        }
        PlaceItem placeItem = (PlaceItem) this.markerCache.get(snippet.split(",")[0]);
        if (placeItem == null) {
            return true;
        }
        // The info window is opened here because returning true suppresses the map's default
        // marker click behaviour.
        marker.showInfoWindow();
        if (this.balloonView != null) {
            AppHelper.bindScoreBalloon(placeItem, this.balloonView);
            AppUtils.showWithAnimation(this.balloonView);
            updateMapPadding();
        }
        return true;
    }

    @Override
    public final boolean handlePoiClick(MarkerItem event) {
        // This follows onMarkerClick but opens no info window. It returns true on every path,
        // including when the event or balloon is missing.
        if (!(event == null || AppUtils.isBlank(event.snippet) || this.balloonView == null)) {
            HashMap hashMap = this.markerCache;
            if (!(hashMap == null || hashMap.isEmpty())) {
                PlaceItem placeItem = (PlaceItem) this.markerCache.get(event.snippet.split(",")[0]);
                if (this.balloonView != null && placeItem != null) {
                    AppHelper.bindScoreBalloon(placeItem, this.balloonView);
                    AppUtils.showWithAnimation(this.balloonView);
                    updateMapPadding();
                }
            }
        }
        return true;
    }

    /** The place the balloon shows. */
    public PlaceItem balloonItem;

    /** A tap on the balloon opens its place's dialog (in the preview, the preview's popup). */
    public final void onActionClick() {
        if (this.balloonItem != null && !PreviewPopupDialog.showPreviewIfNeeded(this)) {
            PoiDialog.showSubject(11000, this.balloonItem.id, -1, -1, false, -1, this.balloonItem.label2, getChildFragmentManager());
        }
    }

    @Override
    public final void showBalloon(ListItem listItem) {
        if (this.balloonView != null) {
            // Only PlaceItem entries are shown, and other ListItem types leave the balloon
            // untouched.
            if (listItem instanceof PlaceItem) {
                AppHelper.bindBalloon((PlaceItem) listItem, FontUtils.getTypeface(getContext()), this.balloonView);
                // Storing the item here gives onActionClick the place to open.
                this.balloonItem = (PlaceItem) listItem;
                this.balloonView.setOnClickListener(new ClickDispatcher(this, 29));
                AppUtils.showWithAnimation(this.balloonView);
                updateMapPadding();
            }
        }
    }

    @Override
    public final boolean shouldLoadPois() {
        // Returning false keeps POI loading off for this map.
        return false;
    }
}
