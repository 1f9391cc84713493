package app.map2;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.map3.BaseMapFragment2;
import app.map3.MapViewState;
import app.poi2.ListItem;
import app.poi2.MapAnnotation;
import app.util.AppUtils;
import app.util.FontUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKScreenPoint;

import java.util.ArrayList;

/**
 * A map screen on the offline map: the map's surface is put into the layout's mapViewId, with a
 * balloon over it for the selected place and, when the layout has one, a details panel
 * (balloonMainLayout) at the bottom. The map's events reach the screen through the hooks below.
 */
public abstract class MapViewFragment<LOAD_POI_DATA> extends BaseMapFragment2<LOAD_POI_DATA, SKMapSurfaceViewIMap> {

    /** The balloon over the selected place, with balloonContent in it. */
    public SKCalloutView balloonView;
    public View balloonContent;
    /** The details panel at the bottom of the map, or null. */
    public View balloonPanel;
    public ProgressBar progressBar;
    public SKAnnotation selectedAnnotation;
    public ListItem selectedPoi;
    /** The marker of the last place shown in the details panel. */
    public MapAnnotation lastCenter;

    @Override
    public SKMapSurfaceViewIMap createMapView(View view) {
        ViewGroup container = view.findViewById(R.id.mapViewId);
        SKMapSurfaceViewIMap map = new SKMapSurfaceViewIMap(getContext());
        map.annotationListener = this::onAnnotationSelected;
        container.addView(map, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        balloonView = new SKCalloutView(getContext());
        balloonView.setVisibility(View.GONE);
        container.addView(balloonView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return map;
    }

    /** The offline map's surface is made at once, with the view. */
    @Override
    public boolean shouldDelayAttach() {
        return false;
    }

    @Override
    public void bindViews(View view) {
        balloonPanel = view.findViewById(R.id.balloonMainLayout);
        progressBar = view.findViewById(R.id.waitingProgressBar);
    }

    @Override
    public void initLocation() {
        setupLocationTracker();
        onMapViewReady();
    }

    /** The initial camera: the state's point at its zoom, else the whole box of its subject. */
    @Override
    public void applyMapState(MapViewState state) {
        SKMapSurfaceViewIMap map = (SKMapSurfaceViewIMap) mapView;
        if (!state.subjectPending && state.route != null && state.route.isValid()) {
            map.centerOn(state.route);
            map.region.b = state.zoomLevel > 0 ? state.zoomLevel : map.region.b;
        } else if (state.subject != null) {
            map.fitBoundingBox(state.subject.getSkBounds(), 0, 0, 0, 0);
        }
    }

    /** Loads the places again when the user zooms. */
    @Override
    public void onZoomChanged(float zoom) {
        scheduleUpdate(false);
    }

    /** Loads the places of the screen only when it shows them. */
    @Override
    public void scheduleUpdate(boolean z) {
        if (isAnnotationsEnabled()) {
            super.scheduleUpdate(z);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onMapPaused();
    }

    @Override
    public void onDestroy() {
        clearMapState();
        super.onDestroy();
        balloonView = null;
        balloonContent = null;
        balloonPanel = null;
        progressBar = null;
        selectedAnnotation = null;
        selectedPoi = null;
        lastCenter = null;
    }

    public final DatabaseHelper2 getDatabase() {
        return DatabaseHelper2.getInstance(getContext());
    }

    /** The room the details panel takes at the bottom of the map, in pixels. */
    public int getBalloonBottomPadding() {
        return balloonPanel == null || balloonPanel.getVisibility() != View.VISIBLE ? 0 : balloonPanel.getHeight();
    }

    /** Shows or hides the progress over the map while its places load. */
    public void showLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** The region the map shows. */
    public SKCoordinateRegion getRegion() {
        return mapView == null ? null : ((SKMapSurfaceViewIMap) mapView).region;
    }

    // ---- balloons ----

    /** Shows the place in the balloon over it, or hides the balloon when there is no place. */
    public void showSimpleBalloon(ListItem item) {
        selectedPoi = item;
        if (item == null) {
            hideBalloon();
            return;
        }
        showSelectedBalloon();
    }

    /** Shows the place in the balloon, at the given placement over its marker. */
    public void showDetailedBalloon(ListItem item, int placement) {
        showSimpleBalloon(item);
    }

    /**
     * Shows the selected place's balloon again over the place, e.g. after the map moved; a map without balloon content of
     * its own shows the place in the simple balloon (custom_balloon_overlay_osm, as SkMapBrowserFragment fills it).
     */
    public void showSelectedBalloon() {
        if (balloonView == null || selectedPoi == null) {
            return;
        }
        if (balloonContent == null) {
            balloonView.setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.custom_balloon_overlay_osm, null));
            AppHelper.bindPoiItem(selectedPoi, FontUtils.getTypeface(getContext()), balloonView);
        } else if (balloonContent.getParent() == null) {
            balloonView.addView(balloonContent);
        }
        balloonView.showAtLocation(new SKCoordinate(selectedPoi.latitude, selectedPoi.longitude), true, mapView);
        if (balloonPanel != null) {
            AppUtils.showWithAnimation(balloonPanel);
        }
    }

    /** Shows the place as the selected one. */
    public void showItem(ListItem item) {
        showSimpleBalloon(item);
    }

    /** Shows the place that stands for the group of places known by clusterKey as the selected one. */
    public void showClusterItem(ListItem item, String clusterKey) {
        showSimpleBalloon(item);
    }

    /**
     * Centres the map on the list's place at the index (the first where the index is outside the list), as the
     * explorer's accommodation button asks of its map.
     */
    @Override
    public void onListLoaded(int index, ArrayList items) {
        if (mapView != null && !AppUtils.isEmptyList(items)) {
            ((SKMapSurfaceViewIMap) mapView).centerOn((GeoPoint) items.get(AppUtils.isValidIndex(index, items) ? index : 0));
        }
    }

    /** Zooms the map to between minZoom and maxZoom; a map without a centre yet takes the region's. */
    public void applyZoom(SKCoordinateRegion region, float minZoom, float maxZoom) {
        if (mapView == null) {
            return;
        }
        SKCoordinateRegion shown = ((SKMapSurfaceViewIMap) mapView).region;
        if (shown.a == null) {
            shown.a = region.a;
        }
        shown.b = Math.max(minZoom, Math.min(maxZoom, shown.b));
    }

    public void hideBalloon() {
        if (balloonView != null) {
            balloonView.hide();
        }
        if (balloonPanel != null) {
            balloonPanel.setVisibility(View.GONE);
        }
    }

    /** Redraws the balloon of the selection, hidden when nothing is selected. */
    public void updateBalloon() {
        if (selectedAnnotation == null) {
            hideBalloon();
        } else {
            showSelectedBalloon();
        }
    }

    /** Loads the places again; with clear, the markers on the map go first. */
    public void reloadAnnotations(boolean clear) {
        if (mapView == null) {
            return;
        }
        if (clear) {
            cancelPendingTask();
            ((SKMapSurfaceViewIMap) mapView).deleteAllAnnotationsAndCustomPOIs(true);
        }
        scheduleUpdate(false);
    }

    /** The screen's filters changed: the places are loaded again, all of them when force. */
    public void onRefreshMap(boolean force) {
        reloadAnnotations(force);
    }

    // ---- hooks of the offline map's screens ----

    /** Whether the screen loads places onto the map. */
    public boolean isAnnotationsEnabled() {
        return true;
    }

    public void setupLocationTracker() {
    }

    /** Lays the map out for the screen's own content (a type the screen knows). */
    public void applyMapStyle(int type) {
    }

    public void onMapViewReady() {
    }

    public void onMapPaused() {
    }

    public void clearMapState() {
    }

    public void onAnnotationSelected(SKAnnotation annotation) {
    }

    public void onSingleTap(SKScreenPoint point) {
    }

    public void onMapRegionChanged(SKCoordinateRegion region) {
    }

    /** The map stopped moving: the places of the new region are loaded. */
    public void onMapRegionChangeEnded(SKCoordinateRegion region) {
        updateBalloon();
        scheduleUpdate(false);
    }

    public void onTrackingChanged(boolean on) {
    }

    // ---- BaseMapFragment2's hooks that the offline map screens need not fill ----

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void setupContent() {
    }

    @Override
    public void onViewsReady() {
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void onRouteUpdate(int i, Location location, int i2, int i3, String str, boolean z, String str2, int i4, boolean z2) {
    }

    /** The maps that load their annotations through tasks of their own (scheduleUpdate) load nothing here. */
    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object data, boolean first) {
    }
}
