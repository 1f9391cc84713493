/*
 * Shows points of interest for one stored category on a Mapsforge BrowserMapView. setupContent
 * reads the category from preferences. loadData queries popular POIs inside the visible bounds,
 * switching to city-level results at far zoom, and turns each row into an OverlayEntry.
 * onDataLoaded installs those entries and refreshes the map. Route updates either forward the
 * current location or move the marker in the default overlay layer and recenter the map when the
 * point lies inside the map's limits. initLocation places the map view in the layout and wires the
 * zoom buttons to the view position. onDestroy stops the stop tracker and cancels dataFuture.
 */
package app.map.browser2;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;

import app.calendar.ViewStateObserver;
import app.database.DatabaseHelper2;
import app.cursor.CursorReader;
import app.location.worker.TravelHelper;
import app.guide.util.GuideDataUtils;
import app.map.control.MapController;
import app.geo.GeoPoint;
import app.model.AccommodationModel;
import app.bounds.BoundsFilter;
import app.map.overlay.OverlayEntry;
import app.map.overlay.OverlayEntryData;
import app.map.style.OverlayLayer;
import app.mapitem.MapItem;
import app.mapview.AccommodationAdapter;
import app.map.view.BrowserMapView;
import app.mapview.MarkerStyle;
import app.map.view.TitleStyle;
import app.media.ExecutorHub;
import app.support2.TripQueries;
import app.util.AppSettings;
import app.util.AppUtils;
import app.viewmodel3.SharedViewModelHost;

import com.ceag.app.R;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import map2.PoiMapPresenter;

import org.mapsforge.android.maps.MapView;

public class MapsforgeBrowserFragment extends PoiMapPresenter<List<OverlayEntry>, BrowserMapView> {
    
    public TripStopsTracker locationTracker;
   
    public Future dataFuture;
    public boolean usePosition = true;
    public int categoryId;
    
    /**
     * Zoom changes are passed to the base class only while the map view is not busy, and the int
     * level is widened to float.
     */
    @Override public final void onZoomChanged(int zoom) {
        if (mapView == null) return;
        if (!((BrowserMapView) mapView).isBusy()) super.onZoomChanged((float) zoom);
    }
    
    @Override public final String getSessionKey() { return "Map-Browser-O"; }
    
    @Override public final boolean isAnnotationsEnabled() { return true; }
    
    /**
     * The model is ignored. This only reactivates the map, which onRouteUpdate deactivates for
     * non-current-location updates.
     */
    @Override public final void enableMap(AccommodationModel accommodationModel) {
        if (mapView == null) return;
        ((BrowserMapView) mapView).setActive(true);
    }
    
    @Override public final List<OverlayEntry> loadData() {
        // Rows are added to a synchronized list, so the list is safe to read from another thread
        // while it is being filled.
        List<OverlayEntry> overlays =
                Collections.synchronizedList(new ArrayList<>());
        // A category of 0 passes this check but fails the one below, so it yields an empty list,
        // as does a missing visible bounds.
        if (categoryId > -1) {
            DatabaseHelper2 db = DatabaseHelper2.getInstance(getContext());
            // Far zoom levels switch the query to city-level results
            boolean cityZoom = ((BrowserMapView) mapView).getMapViewPosition().getZoomLevel()
                    < ((BrowserMapView) mapView).getZoomLevelMax() - 5.0F;
            AppSettings.getInstance(getContext());
            BoundsFilter bounds = ((BrowserMapView) mapView).getMapViewPosition().getVisibleBounds();
            AccommodationAdapter adapter = (AccommodationAdapter) mapView;
            if (categoryId >= 1) {
                if (bounds == null) return overlays;
    
                try (Cursor cursor = TripQueries.queryPopularPois(
                        categoryId, cityZoom, bounds.minLat, bounds.minLon,
                        bounds.maxLat, bounds.maxLon, db)) {
                    // The loop stops early once the adapter's cancelled flag is set, and returns
                    // only the rows read up to that point.
                    while (cursor != null && cursor.moveToNext()) {
                        if (adapter.cancelled) break;
                        // Column 3 holds the count. Rows with a count of 0 or less are skipped,
                        // and the count is stored on the model.
                        int count = cursor.getInt(3);
                        if (count > 0) {
                            double l = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                            double l2 = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                            AccommodationModel model = new AccommodationModel(l, l2);
                            model.id = CursorReader.getInt("_id", cursor);
                            model.name = cursor.getString(6);
                            model.description = CursorReader.getText("ZCATEGORY_ZNAME", cursor);
                            model.code = CursorReader.getString("ZA_ZCODE", cursor);
                            model.count = count;
                            // A missing or unparseable main colour falls back to 0.
                            model.color = AppUtils.parseColorOrDefault(
                                    0, CursorReader.getStringValue("ZA_MAINCOLOR", cursor));
                            model.type = CursorReader.getStringValue("ZSUBJECT_ZTYPE", cursor);
                            model.symbol = CursorReader.getStringValue("ZSYMBOL", cursor);
                            OverlayEntry item = adapter.createItem(model);
                            overlays.add(item);
                        }
                    }
                } catch (Throwable ignored) { }
            }
        }
        
        return overlays;
    }
    
    @Override public final int getLayoutId() { return R.layout.guide_browser_map_activity_map_view; }
    
    @Override public final void applyStyle(
            MapItem style, AccommodationModel model, MarkerStyle view) {
        // Returns without styling when the fragment is gone, the map view is missing or the model
        // is null.
        if (GuideDataUtils.isFragmentGone(this) || this.mapView == null || model == null) return;
        super.applyStyle(style, model, view);
        // After the base styling, details open for the model's id when the style is a TitleStyle
        // or the model's count equals categoryId, but only when the host is a
        // BaseDravoLiaMapActivity.
        if ((style instanceof TitleStyle || model.count == categoryId)
                && getActivity() instanceof BaseDravoLiaMapActivity) {
            SharedViewModelHost.showFor(model.id, getActivity());
        }
    }
    
    @Override public final void setupContent() {
        this.categoryId = app.account.UserPreferences.getInstance(getContext()).getIntPref(0, ((com.velbevik.view.PridaTroUtils) getActivity()).getSubjectKey());
    }
    
    /**
     * Each call constructs a separate BrowserMapView, and so does createMapViewObject.
     */
    @Override public final BrowserMapView createMapView(View view) {
        return new BrowserMapView(this, getActivity());
    }
    
    @Override public final Object createMapViewObject(View view) {
        return new BrowserMapView(this, getActivity());
    }
    
    @Override public final void onRouteUpdate(
            int id, Location location, int markerId, int ix, String iconName,
            boolean isCurrentLocation, String description, int listSize,
            boolean startedNavigation) {
        if (mapView == null) {
            return;
        }
        // The device's own position is forwarded with the current zoom, then the overlays are
        // redrawn. The route marker and the map center are left unchanged.
        if (isCurrentLocation) {
            super.forwardLocation(location, mapView.getZoomLevel());
            ((BrowserMapView) mapView).getOverlayController().redraw();
            return;
        }
        BrowserMapView browserMap = (BrowserMapView) mapView;
        // For other updates the map is deactivated, and the marker in the default "" overlay layer
        // gets its new point and drawable while the layer and its data are locked.
        browserMap.setActive(false);
        OverlayLayer layer = browserMap.getOverlayLayer("");
        Drawable drawable = browserMap.createDrawable(markerId, ix, iconName);
        synchronized (layer) {
            GeoPoint point =
                    new GeoPoint(location.getLatitude(), location.getLongitude());
            OverlayEntryData data = layer.data;
            synchronized (data) {
                data.geoPoint = point;
            }
            data = layer.data;
            synchronized (data) {
                data.drawable = drawable;
            }
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Invalid coordinates stop here, after the marker has already been moved.
        if (!TravelHelper.isValidLatLng(latitude, longitude)) return;
        // The lower limits are exclusive and the upper limits inclusive, so a point exactly on
        // minLatitude or minLongitude is not centered.
        if (latitude > browserMap.minLatitude && latitude <= browserMap.maxLatitude &&
                longitude > browserMap.minLongitude && longitude <= browserMap.maxLongitude) {
            org.mapsforge.android.maps.MapViewPosition position = browserMap.getMapViewPosition();
            // The center is set under the position's lock, and the tiles are redrawn afterwards.
            synchronized (position) {
                position.setCenter(latitude, longitude);
            }
            position.mapView.redrawTiles();
        }
    }
    
    @Override public final void initLocation() {
        View map = (View) this.mapView;
        View contentView = getView();
        // The map view is added to mapContentView only when both the fragment view and the map
        // exist.
        if (contentView != null && map != null) {
            LinearLayout content = contentView.findViewById(R.id.mapContentView);
            content.addView(map);
        }
        ((BrowserMapView) this.mapView).setBalloonEvenHandler(this);
        MapView browserMap = (BrowserMapView) this.mapView;
        View buttonInPlus = getView().findViewById(R.id.zoomPlusIB);
        View buttonInMinus = getView().findViewById(R.id.zoomMinusIB);
        org.mapsforge.android.maps.MapViewPosition mapPosition = browserMap.getMapViewPosition();
        org.mapsforge.android.maps.MapZoomControls zoomControls = browserMap.mapZoomControls;
        // The layout's plus and minus buttons replace the zoom controls' own buttons. The plus
        // button gets ZoomListener 0 and the minus button ZoomListener 1, both on the same map
        // position.
        zoomControls.zoomInButton = buttonInPlus;
        zoomControls.zoomOutButton = buttonInMinus;
        buttonInPlus.setOnClickListener(new org.mapsforge.android.maps.ZoomListener(mapPosition, 0));
        buttonInMinus.setOnClickListener(new org.mapsforge.android.maps.ZoomListener(mapPosition, 1));
        zoomControls.zoomButtons = new org.mapsforge.android.maps.ZoomButtons(buttonInPlus, buttonInMinus);
    }
    
    /**
     * Replaces the map's overlay items with the loaded list and refreshes the view.
     */
    @Override public final void onDataLoaded(Object data, boolean was403) {
        ((BrowserMapView) mapView).setOverlayItems((List<OverlayEntry>) data);
        ((BrowserMapView) mapView).refresh();
    }
    
    @Override public final void onTrackingChanged(boolean b) { scheduleUpdate(false); }
    
    /**
     * Hides both zoom buttons when the views are bound.
     */
    @Override public final void bindViews(View view) {
        View plus = view.findViewById(R.id.zoomPlusIB);
        View minus = view.findViewById(R.id.zoomMinusIB);
        plus.setVisibility(View.GONE);
        minus.setVisibility(View.GONE);
    }
    
    /**
     * Creates the stop tracker after the base managers. onDestroy checks it for null before
     * stopping it.
     */
    @Override public final void initManagers() {
        super.initManagers();
        locationTracker = new TripStopsTracker(
                new ViewStateObserver(this, 19), getActivity());
    }
    
    /**
     * Scheduled loads are accepted here, and onLoadScheduled responds by queuing an update with
     * false, as tracking changes do.
     */
    @Override public final boolean shouldScheduleLoad() { return true; }
    
    @Override public final void onLoadScheduled() { scheduleUpdate(false); }
    
    @Override public final void onDestroy() {
        super.onDestroy();
        if (locationTracker != null) {
            locationTracker.stop();
            locationTracker = null;
        }
        // Cancels any pending load future before dropping the reference.
        ExecutorHub.cancelFuture(dataFuture);
        dataFuture = null;
    }
}
