/*
 * Loads the marker set for a Google Maps explorer screen and feeds it to the cluster manager.
 * loadData builds one MarkerItem per subject from Poi.loadSubjects, then adds markers for rows
 * from TripQueries.queryMapPois whose _id was not already seen among the subjects. onDataLoaded
 * later hands that list to clusterManager, and map movement and tracking changes both call
 * scheduleUpdate(false). initLocation attaches a MapInfoWindowAdapter that points back at this
 * fragment; both it and setupListeners cast mapView to GoogleMtripMap, so the controller must be
 * that type.
 */
package app.map5;

import android.database.Cursor;
import android.graphics.Bitmap;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.cursor.CursorReader;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.map.cluster.MarkerItem;
import app.map.control.MapController;
import app.map.marker.MapMarkers;
import app.map.marker.MarkerMapFragment;
import app.poi2.Poi;
import app.support2.TripQueries;
import app.util.AppUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;

public class GoogleMapExplorerLoader extends MarkerMapFragment<ArrayList<MarkerItem>> {

    @Override
    public String getSessionKey() {
        return "Map-Explorer-G";
    }

    @Override
    public void setupContent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_view_google_with_gps_and_balloon;
    }

    @Override
    public void initLocation() {
        super.initLocation();
        // The adapter installed here gets the fragment itself, so it can inflate views with the
        // fragment's context and post tasks for it.
        MapController controller = this.mapView;
        if (controller != null) {
            GoogleMap googleMap = ((GoogleMtripMap) controller).googleMap;
            if (googleMap != null) {
                googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
            }
        }
    }

    @Override
    public boolean shouldLoadPois() {
        return false;
    }

    @Override
    public void setupListeners() {
        MapController controller = this.mapView;
        if (controller != null) {
            ((GoogleMtripMap) controller).registerListeners();
        }
    }

    @Override
    public void onDataLoaded(Object data, boolean isFirstLoad) {
        ArrayList items = (ArrayList) data;
        // A null result, which loadData returns once the fragment is gone, or a missing cluster
        // manager leaves the current clusters as they are.
        if (items != null && this.clusterManager != null) {
            this.clusterManager.setItems(items);
        }
    }

    @Override
    public void onCenterChanged(GeoPoint center) {
        scheduleUpdate(false);
    }

    @Override
    public void onTrackingChanged(boolean isTracking) {
        scheduleUpdate(false);
    }

    @Override
    public Object loadData() {
        ArrayList poiIds = null;
        // Once the fragment is gone, no database work is done and null is returned, which
        // onDataLoaded ignores.
        if (!GuideDataUtils.isFragmentGone(this)) {
            ArrayList allItems = new ArrayList();
            DatabaseHelper2 informix = getPreferences();
            try {
                ArrayList loadedIds = poiIds = new ArrayList();
                // The first pass builds a marker per subject and records its row id. An exception
                // midway keeps the ids collected so far in poiIds.
                for (Poi poi : (ArrayList<Poi>) Poi.loadSubjects(true, false, ((GoogleMtripMap) mapView).mapDef, informix)) {
                    Bitmap markerBitmap = MarkerMapFragment.toBitmap(AppHelper.createMarker(poi.mainColor, poi.symbol, null, getContext()));
                    MarkerOptions options = poi.createMarker(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                    allItems.add(new MarkerItem(options));
                    loadedIds.add(poi.rowId);
                }
                // Ids of every subject loaded so far are used for filtering.
                poiIds = loadedIds;
            } catch (Exception e) {
            }
            // The SHOW_FAVORITE preference, false when never set, is passed on to the map query.
            boolean filterFavorite = UserPreferences.getInstance(getContext()).getBooleanPref("SHOW_FAVORITE", false);
            try {
                Cursor cursor = TripQueries.queryMapPois(filterFavorite, informix);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        // Skips rows already built as subject markers in the first pass; for
                        // example, with subject ids 3 and 7 and query rows with _id 3 and 5, only
                        // row 5 adds a marker.
                        if (poiIds == null || !poiIds.contains(CursorReader.getInt("_id", cursor))) {
                            // The icon comes from getMarkerIcon with the row's ZSUBJECT_ZIDMTRIP,
                            // its ZA_MAINCOLOR parsed with 0 as the fallback value, and its
                            // ZSYMBOL.
                            MarkerOptions markerOptions = MapMarkers.markerOptionsFromCursor(cursor,
                                    getMarkerIcon(CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor), AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", cursor)), CursorReader.getString("ZSYMBOL", cursor)));
                            allItems.add(new MarkerItem(markerOptions));
                        }
                    }
                    // The cursor is closed here on a normal end; on any throwable it is closed in
                    // the handler below, a close failure is added as suppressed, and the error is
                    // rethrown to the outer catch.
                    if (cursor != null) cursor.close();
                } catch (Throwable throwable) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }
                    }
                    throw throwable;
                }
            } catch (Throwable e) {
            }
            // Whatever was collected before a failure in either pass is still returned, so a
            // broken query gives a partial or empty list rather than null.
            return allItems;
        }
        return null;
    }

    @Override
    public Bitmap createMarkerBitmap(int markType, int color, String symbol) {
        // markType is ignored; the bitmap depends only on color and symbol, drawn the same way as
        // the first-pass subject markers.
        return MarkerMapFragment.toBitmap(AppHelper.createMarker(color, symbol, null, getContext()));
    }

    @Override
    public GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }
}
