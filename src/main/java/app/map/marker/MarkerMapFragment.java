/*
 * A base map fragment that binds the shared map screen to a GoogleMtripMap child fragment and
 * keeps the marker state for it. startMapSetup requests the GoogleMap asynchronously, and
 * initLocation then configures padding, the my-location layer, and either clustering or a direct
 * marker click listener, and may start a background POI load. A list load or a marker selection
 * flows through onMarkerSelected. That method swaps the single highlighted marker, shows a detail
 * balloon, sets the bottom map padding to fit the balloon and may animate the camera through
 * MapMarkers. The fields markers, selectedMarker, clusterManager, iconCache and pendingTask2 hold
 * the live map state, and onDestroy releases all of them.
 */
package app.map.marker;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util.FontUtils;

import com.ceag.app.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.map.explorer.ExplorerMapActivity;
import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;
import com.velbevik.view.travel.destination.map.TripExplorerMapActivity;

import app.poi2.ListItem;
import app.poi2.Poi;

import app.cluster.ClusterIconStyle;

import androidx.core.content.ContextCompat;

import app.database.DatabaseHelper2;

import app.geo.GeoPoint;

import app.guide.util.GuideDataUtils;

import app.imagemenu.ImageLoader;

import app.journal.ui.BackgroundTask;

import app.journal3.DispatchTask;

import app.expense2.ExpenseCallbackHandler;

import app.map.control.MapController;

import app.map.cluster.MarkerItem;

import app.map.riskalert.RiskAlertMapFragment;

import app.map3.BaseMapFragment2;
import app.map3.MapViewState;

import app.map4.BaseMapFragment;

import app.media.ExecutorHub;

import app.support2.TripQueries;

import app.util2.AppHelper;

import app.viewmodel3.SharedViewModelHost;

import app.bounds.BoundsFilter;

import java.util.ArrayList;
import java.util.concurrent.Future;

import map.MapReadyListener;

import net.sharewire.googlemapsclustering.ClusterManager;

import schedule.NotificationScheduleTask;

public abstract class MarkerMapFragment<LOAD_POI_DATA> extends BaseMapFragment2<LOAD_POI_DATA, GoogleMtripMap> implements GoogleMap.OnMarkerClickListener {
    public View balloonView;

    /**
     * Caches BitmapDescriptors keyed by category only, so later requests with another colour or
     * symbol for the same category reuse the first icon.
     */
    public SparseArray<BitmapDescriptor> iconCache = new SparseArray<>();

    public ClusterManager clusterManager;
    public ArrayList markers;
    public LatLng lastCenter;
    /**
     * Holds the future of the POI load started in initLocation, so that a new load replaces it and
     * onDestroy can cancel it.
     */
    public Future pendingTask2 = null;
    /**
     * Default returns null. Subclasses supply the real bitmap that getMarkerIcon wraps into a
     * descriptor and caches.
     */
    public Bitmap createMarkerBitmap(int category, int color, String symbol) {
        return null;
    }
    public abstract boolean shouldLoadPois();

    public Marker selectedMarker = null;
    /**
     * A non-null drawable yields its own backing bitmap, with no copy or redraw.
     */
    public static Bitmap toBitmap(BitmapDrawable drawable) {
        if (drawable != null) return drawable.getBitmap();
        Bitmap bm;
        Drawable d = drawable;
        bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        // Convert the drawable in a bitmap
        Canvas canvas = new Canvas(bm);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bm;
    }

    @Override
    public void onStateChanged(int event) {
        // Without a mapDef there is nothing to filter, so no background task is posted.
        BoundsFilter bf = ((GoogleMtripMap) mapView).mapDef;
        if (bf == null) return;

        ExecutorHub.postOnCallbackThread(
                new BackgroundTask(this, bf, 5)
        );
    }

    @Override
    public void applyMapState(MapViewState state) {
        // The camera centres on state.route only when state.subjectPending is false and either no
        // fit is wanted (neither a navigation nor a tracking map) or there is no subject. Otherwise
        // it fits the subject's bounds.
        if (!state.subjectPending && (!isNavigationFragment() && !isTrackingMode() || state.subject == null)) {
            if (state.hasSubjectOrRoute()) {
                // The camera animates only once the state is marked loaded; earlier restores jump.
                boolean animate = state.loaded;
                GeoPoint center = state.route;
                float zoom = state.zoomLevel;
                GoogleMtripMap map = (GoogleMtripMap) mapView;
                if (center != null && center.isValid()) {
                    // zoom is passed through unchanged, so -1 gets the default zoom and an
                    // out-of-range value falls back to the map's minimum inside applyCameraUpdate.
                    MapMarkers.applyCameraUpdate(animate, true, BoundsFactory.boundsAround(center, 321.868).build(), zoom, map);
                }
            }
        } else {
            // Fits the subject bounds with 15 pixels of padding, without animation.
            MapMarkers.applyCameraUpdate(false, false, state.subject.build(), -1.0F, (GoogleMtripMap) mapView);
        }
    }

    @Override
    public final GeoPoint getCenterPoint() {
        LatLng latLng = ((GoogleMtripMap) mapView).googleMap.getCameraPosition().target;
        return new GeoPoint(latLng);
    }

    @Override
    public final float getZoomLevel() {
        // The zoom is truncated before it is returned, so 14.7 comes back as 14.0.
        return (int) ((GoogleMtripMap) mapView).googleMap.getCameraPosition().zoom;
    }

    /**
     * Returns false after showing a balloon and true when the snippet is blank or there is no
     * balloon view. A non-numeric first snippet field becomes -1 before the lookup.
     */
    public boolean handlePoiClick(MarkerItem nuCrash2) {

        if (!AppUtils.isBlank(nuCrash2.snippet)) {
            if (balloonView != null) {
                String[] split = nuCrash2.snippet.split(",");
                int poiId = AppUtils.parseIntOrMinusOne(split[0]);
                showBalloon(TripQueries.findPoi(poiId, getPreferences(), false));

                return false;
            }
        }
        return true;
    }

    public GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        return new MapInfoWindowAdapter((BaseMapFragment) this);
    }

    @Override
    public void bindViews(View view) {
        balloonView = view.findViewById(R.id.balloon_main_layout);
        if (balloonView != null) {
            balloonView.setVisibility(View.GONE);
        }
    }

    @Override
    public final GoogleMtripMap createMapView(View viewFromLayout) {
        // Both factory methods return the same child fragment registered under mapViewId in the
        // layout.
        return (GoogleMtripMap) getChildFragmentManager().findFragmentById(R.id.mapViewId);
    }

    @Override
    public final Object createMapViewObject(View viewFromLayout) {
        return (GoogleMtripMap) getChildFragmentManager().findFragmentById(R.id.mapViewId);
    }

    @Override
    public void onHeadingChanged(float heading) {
    }

    public final boolean isOfflineMap() {
        return false;
    }

    @Override
    public final Class getMapActivityClass() {
        return ExplorerMapActivity.class;
    }

    @Override
    public final void startMapSetup() {
        GoogleMtripMap map = (GoogleMtripMap) mapView;
        // The camera and markers cannot be used until the map is ready, so setup continues in the
        // callback that MapReadyListener receives.
        CityTaskFactory callback = new CityTaskFactory(this);
        map.getMapAsync(new MapReadyListener(map, callback));
    }

    @Override
    public void initLocation() {
        if (mapView == null) return;
        GoogleMap map = ((GoogleMtripMap) mapView).googleMap;

        // Does nothing until the wrapper's googleMap has been assigned, so this must run after the
        // async map setup.
        if(map == null) return;

        // The bottom padding leaves room for the pager or header of the hosting activity, so
        // markers and camera fits stay out from under it. Other activities keep their current
        // padding.
        if(getActivity() instanceof BaseDravoLiaMapActivity) {
            map.setPadding(0, 0, 0, ((BaseDravoLiaMapActivity) getActivity()).getPagerHeight());
        } else if(getActivity() instanceof ItineraryMapActivity) {
            map.setPadding(0, 0, 0, ((ItineraryMapActivity) getActivity()).getPagerHeight());
        } else if(getActivity() instanceof TripExplorerMapActivity) {
            map.setPadding(0, 0, 0, ((TripExplorerMapActivity) getActivity()).computeHeaderHeight());
        } else if(getActivity() instanceof TripCruiseExplorerMapActivity) {
            map.setPadding(0, 0, 0, ((TripCruiseExplorerMapActivity) getActivity()).computeHeaderHeight());
        }

        // Enabling the my-location layer without this permission throws a SecurityException, hence
        // the check.
        if (AppUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) map.setMyLocationEnabled(true);

        boolean useClustering = useClustering();
        if (useClustering) {
            Context context = getContext();
            // Clusters form only from 18 markers; below that they are drawn individually.
            clusterManager = new ClusterManager(context, map);
            clusterManager.minClusterSize = 18;
            net.sharewire.googlemapsclustering.DefaultIconGenerator iconGenerator = new net.sharewire.googlemapsclustering.DefaultIconGenerator();
            ClusterIconStyle sty = new ClusterIconStyle(context);
            sty.backgroundColor = ContextCompat.getColor(context, R.color.topBarBkgColor);
            sty.textColor = ContextCompat.getColor(context, R.color.topBarTextIconColor);
            // The style is copied into the generator, so later changes to sty do not affect the
            // icons.
            iconGenerator.iconStyle = new ClusterIconStyle(sty);

            // add factory method to create custom cluster icons
            clusterManager.renderer.iconGenerator = iconGenerator;
            // Clustering is recomputed each time the camera settles. In this branch the fragment
            // itself is not set as the marker click listener, and cluster callbacks go to
            // ExpenseCallbackHandler instead.
            map.setOnCameraIdleListener(clusterManager);

            clusterManager.renderer.callbacks = new ExpenseCallbackHandler(this, 8);
        } else map.setOnMarkerClickListener(this);

        if (shouldLoadPois()) {
            // replaceLoad receives the previous future, so calling initLocation again swaps in a
            // new load rather than keeping both.
            pendingTask2 = ExecutorHub.replaceLoad(new DispatchTask(this, 27), pendingTask2);
        }
    }

    @Override
    public final void onMapLoaded() {
        // Without usable Google Play services the map cannot work, so the user is told and the
        // screen is closed.
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
        if (!(errorCode == com.google.android.gms.common.ConnectionResult.SUCCESS)) {
            TripQueries.showToastRes(R.string.can_t_find_google_api, getActivity(), Toast.LENGTH_SHORT);
            ((BaseActivity) getActivity()).onBackPressed();
        }
    }

    /**
     * Removes every previous marker from the map before adding the new set. The new set is added
     * with siblingSize 100 and without a camera move. Afterwards markers is never null, because
     * addMarkers returns an empty list for null input.
     */
    public void setMarkers(ArrayList list) {
        if (markers != null) {
            for (Object obj : markers) ((Marker) obj).remove();
            markers.clear();
        }
                    markers = MapMarkers.addMarkers(list, false, 100, (GoogleMtripMap) mapView);
    }

    public boolean useClustering() {
        // Every subclass clusters except the risk alert map, whose circles are drawn one by one.
        return !(this instanceof RiskAlertMapFragment);
    }

    /**
     * The snippet has six fields: id, a fixed 4.0, category, colour, symbol and a trailing 0. Its
     * first field stays the id, as the click handlers expect.
     */
    public MarkerOptions createMarkerOptions(int id, Location loc, int category, int color, String symbol) {
        return new MarkerOptions()
                .position(
                        new LatLng(loc.getLatitude(), loc.getLongitude())
                )
                .icon(getMarkerIcon(category, color, symbol))
                .snippet(id + ",4.0," + category + "," + color + "," + symbol + ",0")
                .title("")
                .zIndex(Float.MAX_VALUE) // draw on top
                .anchor(0.5f,0.5f) // image center
                .infoWindowAnchor(0.5f, 1f) // image top center
        ;
    }

    public final BitmapDescriptor getMarkerIcon(int category, int color, String symbol) {
        BitmapDescriptor marker;
        int hash = category;
        // For example, category 3 first requested in red is cached red, so a later blue request
        // for category 3 still returns the red icon.
        if (iconCache.indexOfKey(hash) < 0) {
            // only 1 icon constructed per category
            marker = BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(category, color, symbol));
            iconCache.put(hash, marker);
        }
        else {
            marker = iconCache.get(hash);
        }
        return marker;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (getActivity() instanceof BaseDravoLiaMapActivity) {
            String[] split = marker.getSnippet().split(",");
            int id = Integer.parseInt(split[0]);
            SharedViewModelHost.showFor(id, getActivity());
        }

        return true;
    }

    public void hideBalloon() {
        ((GoogleMtripMap) mapView).googleMap.setPadding(0,0,0,0);
        if (balloonView != null) {
            balloonView.setVisibility(View.GONE);
        }
    }

    /**
     * Outside the pager activity the value is 80dp plus 30 pixels, or the balloon's measured
     * height plus 30 if that is larger. For example, at density 2 that is 160 + 30 = 190, and a
     * balloon measured at 250 gives 280. An unmeasured balloon reports 0, so 190 is used.
     */
    public int getBalloonBottomPadding() {
        if(getActivity() instanceof BaseDravoLiaMapActivity) {
            return ((BaseDravoLiaMapActivity) getActivity()).getPagerHeight();
        } else {
            int dp80 = (int) AppUtils.dpToPx(80, getResources().getDisplayMetrics());
            int featureBaseHeight = dp80+30;
            if (balloonView != null) featureBaseHeight = Math.max(featureBaseHeight,balloonView.getMeasuredHeight()+30);
            return featureBaseHeight;
        }
    }

    @Override
    public void onRouteUpdate(int indexInRoute, Location locationInMainFile, int reversedIndex,int routeSize, String message, boolean isArrived, String photoPath, int destinationId, boolean isForward) {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void showBalloon(ListItem poi) {
        if (balloonView == null) return;
        // Binding runs even for a null poi; only the photo and review flag need a non-null item.
        AppHelper.bindPoiItem(poi, FontUtils.getTypeface(getContext()), balloonView);
        if (poi != null) {
            ImageLoader.loadWithFallback(poi.contacts, poi.officeId, null, (ImageView) balloonView.findViewById(R.id.photoIV));
            poi.canReviewActivities = !AppUtils.isBlank(poi.contacts) || "accommodation".equalsIgnoreCase(poi.label2);
        }
        // The listener's last argument separates a click on the whole balloon (0) from a click on
        // the direction view (1).
        balloonView.setOnClickListener(new BalloonClickListener(this, poi, 0));
        balloonView.findViewById(R.id.directionTV).setOnClickListener(new BalloonClickListener(this, poi, 1));
        AppUtils.showWithAnimation(balloonView);
        ((GoogleMtripMap) mapView).googleMap.setPadding(0, 0, 0, getBalloonBottomPadding());
    }

    public void onViewsReady() {
    }

    @Override
    public final void onListLoaded(int indexToScroll, ArrayList itemsToHookMarkers) {
        if (AppUtils.isEmptyList(itemsToHookMarkers)) return;

        // BaseMapFragment instances expect GeoPoint items, and other subclasses expect Poi items.
        // A wrong element type fails at the cast. An index outside the list falls back to the
        // first item, so index 5 in a 3-item list selects item 0.
        if (this instanceof BaseMapFragment) {
            /*
             If conversion not possible, error thrown on next method call
             */
            MapMarkers.moveCameraToPoint(false, AppUtils.isValidIndex(indexToScroll, itemsToHookMarkers)
                            ? (GeoPoint) itemsToHookMarkers.get(indexToScroll)
                            : (GeoPoint) itemsToHookMarkers.get(0),
                    (GoogleMtripMap) mapView
            );
        }
        else {
            onMarkerSelected(new ListItem(
                    (Poi) (AppUtils.isValidIndex(indexToScroll, itemsToHookMarkers)
                                    ? itemsToHookMarkers.get(indexToScroll)
                                    : itemsToHookMarkers.get(0)
                    )
            ), true);
        }
    }

    @Override
    public final void onMarkerSelected(ListItem poiData, boolean moveCamera) {
        if (GuideDataUtils.isFragmentGone(this)) return;
        if (poiData == null) return;

        // The old highlight is removed before the location check, so selecting a POI with no
        // location still clears the previous selection.
        removeSelectedMarker();
        if (!BoundsFactory.hasLocation(poiData)) return;

        GoogleMtripMap map = (GoogleMtripMap) mapView;
        // The POI's position, status and address fill the category, colour and symbol arguments,
        // which also decide the cached icon.
        MarkerOptions markerOptions = createMarkerOptions(poiData.id, poiData.toLocation()
                , poiData.position, poiData.status, poiData.address);
        selectedMarker = map.googleMap.addMarker(markerOptions);
        selectedMarker.showInfoWindow();
        showBalloon(poiData);
        // move camera
        if (moveCamera) {
            // Unlike the list path, the camera animates here.
            MapMarkers.moveCameraToPoint(true, poiData, (GoogleMtripMap) mapView);
        }
    }

    @Override
    public void onDataLoaded(Object data, boolean showToast) {

    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public boolean onKeyAction(int digit, boolean inMapMode) {
        // The key is handled later on the main thread, and true always reports it as consumed.
        ExecutorHub.postOnMainThread(
                new NotificationScheduleTask(digit, 1, this, inMapMode)
        );
        return true;
    }

    public final void animateCamera(CameraUpdate cu) {
        ((GoogleMtripMap) mapView).googleMap.animateCamera(cu);
    }

    public void removeSelectedMarker() {
        if (selectedMarker != null) {
            selectedMarker.remove();
            selectedMarker = null;
        }
    }

    @Override
    public final void onZoomChanged(float num) {

    }

    public final void addPoiMarkers(ArrayList mrks, boolean processSync, DatabaseHelper2 dh2) {
        try {
            // Each subject gets a freshly built descriptor, bypassing iconCache. Any exception
            // stops the loop quietly, and mrks keeps the markers added before the failure.
            for (Poi subject : (ArrayList<Poi>) Poi.loadSubjects(processSync, false, ((GoogleMtripMap) mapView).mapDef, dh2)) {
                BitmapDescriptor marker = BitmapDescriptorFactory.fromBitmap(toBitmap(AppHelper.createMarker(subject.mainColor, subject.symbol, null, getContext())));

                mrks.add(subject.createMarker(marker));
            }
        }
        catch (Exception ignorable) {
        }
    }

    @Override
    public void onDestroy() {
        // The superclass runs first, and then every map reference is dropped so the destroyed
        // fragment holds no markers, bitmaps or views.
        super.onDestroy();
        if (iconCache != null) {
            iconCache.clear();
            iconCache = null;
        }
        balloonView = null;

        if (mapView != null) {
            ((GoogleMtripMap) mapView).onDestroy();
            mapView = null;
        }

        selectedMarker = null;

        if (clusterManager != null) {
            // Both clustering futures are cancelled so no background clustering runs against the
            // destroyed map.
            ExecutorHub.cancelFuture(clusterManager.quadTreeTask);
            clusterManager.quadTreeTask = null;

            ExecutorHub.cancelFuture(clusterManager.clusterTask);
            clusterManager.clusterTask = null;
            clusterManager = null;
        }
        if (markers != null) {
            markers.clear();
            markers = null;
        }
        lastCenter = null;
        // Cancels the POI load started in initLocation, if one is still pending.
        ExecutorHub.cancelFuture(pendingTask2);
        pendingTask2 = null;
    }

}
