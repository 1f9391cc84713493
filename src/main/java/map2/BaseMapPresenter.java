/*
 * Base presenter for map screens that turns most map callbacks into no-ops and keeps a few
 * concrete behaviours. applyMapState either fits the map to the subject's bounds or centres it on
 * the stored route and zoom. refreshMap sets up managers and, when the subclass allows it,
 * schedules a background load. The resulting future sits in pendingLoad until onDestroy cancels
 * it. onListLoaded picks one POI from a loaded list, makes it the active marker, styles it through
 * the adapter's listener, then centres and zooms on it.
 */
package map2;

import android.location.Location;

import app.geo.GeoPoint;
import app.journal.ui2.ActionTask;
import app.map3.BaseMapFragment2;
import app.map3.MapViewState;
import app.model.AccommodationModel;
import app.mapview.AccommodationAdapter;
import app.mapview.MarkerListener;
import app.mapview.PoiMarker;
import app.media.ExecutorHub;
import app.poi2.Poi;
import app.util.AppUtils;
import app.util.BoundsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public abstract class BaseMapPresenter<LOAD_POI_DATA,T extends AccommodationAdapter> extends BaseMapFragment2<LOAD_POI_DATA,T> {

    /**
     * Holds the future of the latest scheduled load. refreshMap replaces it, and onDestroy cancels
     * and clears it.
     */
    public Future pendingLoad = null;

    @Override
    public void applyMapStyle(int p) {
        if (mapView == null) {
            return;
        }
        // The style number is ignored. Tiles are reloaded with the map's current tile definition.
        mapView.reloadTiles(mapView.getMapTileDef());
    }

    @Override
    public final void applyMapState(MapViewState supportedInfo) {
        // The bounds branch is taken when a subject is pending, or when this is a navigation
        // screen that has a subject.
        if (supportedInfo.subjectPending || (isNavigationFragment() && (supportedInfo.subject != null))) {
            double south = supportedInfo.subject.minLat;
            double north = supportedInfo.subject.maxLat;
            double east = supportedInfo.subject.maxLon;
            double west = supportedInfo.subject.minLon;
            // The centre is the midpoint of the bounds. For example, north 10 and south 4 give
            // latitude 10 + (4 - 10) / 2 = 7, and west 2 and east 8 give longitude 5.
            this.mapView.setCenter(new GeoPoint(north + ((south - north)/2),west + ((east - west)/2)));
            double[] zoom = BoundsFactory.getZoomForBounds( north, south, west, east,  mapView);
            // Only the first zoom value is used. An empty array leaves the zoom level unchanged.
            if (zoom.length > 0) {
                // The byte cast drops the fraction, so a zoom of 12.7 becomes 12.
                this.mapView.setZoomLevel((byte) (zoom[0]));
            }
        } else if (supportedInfo.hasSubjectOrRoute()) {
            // Without bounds to fit, the map centres on the route point at the state's saved zoom
            // level.
            this.mapView.setCenter(supportedInfo.route);
            this.mapView.setZoomLevel((byte) supportedInfo.zoomLevel);
        }
        // The map is redrawn in every case, even when neither branch changed it.
        mapView.redrawMap();
    }

    @Override
    public void onStateChanged(int state) {
        // do nothing here
    }

    @Override
    public final void setupListeners() {
        // do nothing here
    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onRouteUpdate(int type, Location routeSubject, int currentEntry, int trackpointCount, String name, boolean someFlag2, String encodedText, int textPosition, boolean textSegments) {
        // do nothing here
    }

    @Override
    public final void onZoomChanged(float zoomChangeFactor) {
        if (mapView == null) {
            return;
        }
        // The rounded value is used as an absolute zoom level, so 13.5 gives level 14.
        mapView.setZoomLevel((byte) Math.round(zoomChangeFactor));
    }

    @Override
    public void onDataLoaded(Object o, boolean calledFromOnCreateView) {
        // do nothing here
    }

    @Override
    public final void onHeadingChanged(float compass) {
        if (mapView == null) {
            return;
        }
        // The heading is rounded to whole degrees before it is applied. For example, 359.6 becomes
        // 360.
        mapView.setNorthOrientation(Math.round(compass));
    }

    @Override
    public void refreshMap() {
        // Managers are set up on every refresh, whether or not a load follows.
        initManagers();
        if (shouldScheduleLoad()) {
            // A new ActionTask (code 3) and the previous future go to ExecutorHub.replaceLoad. The
            // future it returns becomes pendingLoad, so later refreshes and onDestroy act on the
            // newest load.
            pendingLoad = ExecutorHub.replaceLoad(new ActionTask(this,3),pendingLoad);
        }
    }

    /**
     * Subclasses decide whether refreshMap schedules a background load.
     */
    public abstract boolean shouldScheduleLoad();

    @Override
    public final void onViewsReady() {
        // do nothing here
    }

    public abstract void onLoadScheduled();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending load is cancelled after the base teardown. The field is cleared so no future
        // outlives the screen.
        ExecutorHub.cancelFuture(pendingLoad);
        pendingLoad = null;
    }

    @Override
    public final void onListLoaded(int subjectIndex, ArrayList poiList) {
        // A null or empty list changes nothing on the map.
        if (!AppUtils.isEmptyList(poiList)) {
            final T adapter = mapView;
            if ((adapter != null)) {
                final Poi currentPoi;
                // An out-of-range index, such as 5 in a three-item list, falls back to the first
                // POI.
                if (AppUtils.isValidIndex(subjectIndex, poiList)) {
                    currentPoi = (Poi) poiList.get(subjectIndex);
                } else {
                    currentPoi = (Poi) poiList.get(0);
                }
                if (currentPoi != null && currentPoi.hasLocation()) {
                    try {
                        // The marker's model is built from the POI and carries its comment count,
                        // so the listener can style it with that count.
                        final AccommodationModel subject = new AccommodationModel(currentPoi);
                        subject.commentCount = currentPoi.commentCount;
                        final PoiMarker mapMarker = new PoiMarker(adapter, subject );
                        // re-add the marker so it sits last in the overlay
                        List markerList = adapter.markerOverlay.getItems();
                        markerList.remove(mapMarker);
                        markerList.add(mapMarker);
                        adapter.markerOverlay.setActiveItem(mapMarker);
                        final MarkerListener callback = adapter.markerListener;
                        if (callback != null) {
                            // The style comes from the adapter, based on the same model the marker
                            // was built from.
                            callback.applyStyle(mapMarker, subject , adapter.getMarkerStyle(subject ));
                        }
                        adapter.getMapViewPosition().setCenter(currentPoi);
                    } catch (Exception e) {
                        // Any failure while placing the marker ends the method before the zoom
                        // change. The marker list may be left partly updated.
                        return;
                    }
                    // The zoom comes from BoundsFactory.midZoom, given the map's minimum and
                    // maximum zoom levels.
                    mapView.getMapViewPosition().setZoomLevel((byte)BoundsFactory.midZoom(mapView.getZoomLevelMin(),mapView.getZoomLevelMax()),true);
                }
            }
        }
    }
}
