/*
 * Abstract base for map screens that owns the map controller, the screen's subscriptions to view
 * models fetched for the hosting activity, and the saved camera for each destination.
 * onViewCreated binds the views and asks for the map view to be attached, either at once or
 * through a task posted to the main thread. startMapSetup then runs initLocation and posts a
 * follow-up callback. enableLocation, reached from onContentLoaded, turns on the user's location,
 * schedules a load and subscribes the observers in initManagers. onPause stores the camera under
 * keys built from the activity class and the current destination, and createMapSettings reads them
 * back to choose the first camera. onDestroy unsubscribes and clears every manager and listener.
 */
package app.map3;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.journal3.ActionTask;
import app.location.worker.TravelHelper;
import app.location2.LocationFragment;
import app.map.browser2.GoogleMapBrowserFragment;
import app.map.control.MapController;
import app.map2.SavedPosition;
import app.marker.MapMarker;
import app.media.ExecutorHub;
import app.poi2.GuideDao;
import app.poi2.ListItem;
import app.search.state.SearchModel;
import app.search.state.SearchModelFactory;
import app.shape.AppInfo;
import app.ui.fragments.FragmentLiveDataObserver;
import app.util.Analytics2;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util.MultiTaskRunner;
import app.util2.AppHelper;
import app.viewmodel.MapEventsViewModel;

import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.search.SKSearchResult;

import app.crypto.CipherHelper;
import app.map5.GoogleMapExplorerLoader;
import app.geo.GeoPoint;
import app.map.geo.MapPosition;
import app.observer.ObserverRegistry2;
import location.LocationLiveData;
import location.LocationViewModel;
import app.bounds.BoundsFilter;
import route.RouteLiveData;
import route.RouteViewModel;
import routing.RoutingMapFragment;
import app.prefs.PrefsStore;
import viewmodel.simple.SimpleViewModel;
import viewmodel.simple.SimpleViewModelFactory;

import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class BaseMapFragment2<LOAD_POI_DATA, MAP_VIEW extends MapController> extends LocationFragment {
    public SimpleViewModelFactory poiManager;
    public LocationViewModel locationManager;
    public MapEventsViewModel compassManager;
    public RouteViewModel routeManager;
    public SearchModelFactory overlayManager;
    /**
     * Null until attachMapView stores the controller, and null again after onDestroy.
     * getCenterPoint and getZoomLevel check for null, but enableLocation and forwardLocation
     * expect it to be set.
     */
    public MAP_VIEW mapView;
    /**
     * Future of the latest load from scheduleUpdate. It is cancelled and cleared by
     * cancelPendingTask, onMapRegionChangeStarted and onDestroy.
     */
    public Future pendingTask = null;
    public long lastUpdateTime = -1L;
    /**
     * Each observer is bound to this fragment with its own code. initManagers subscribes all of
     * them except mapChangeListener, and onDestroy sets all six to null.
     */
    public MapLiveDataObserver locationListener = new MapLiveDataObserver(this, 0);
    public MapLiveDataObserver compassListener = new MapLiveDataObserver(this, 1);
    public FragmentLiveDataObserver routeListener = new FragmentLiveDataObserver(this, 8);
    public MapLiveDataObserver overlayListener = new MapLiveDataObserver(this, 2);
    public MapLiveDataObserver mapChangeListener = new MapLiveDataObserver(this, 3);
    public MapLiveDataObserver poiListener = new MapLiveDataObserver(this, 4);

    public void applyMapDef(BoundsFilter boundsFilter, boolean z, boolean z2) {
        MapController mapController;
        // The bounds are applied only when the first flag is true and a map view exists. setMapDef
        // then always receives true for both of its flags.
        if (z && (mapController = this.mapView) != null) {
            mapController.setMapDef(boundsFilter, true, true);
        }
    }

    /** A map event of that kind: the map goes back to the selected guide's view. */
    public void applyMapStyle(int type) {
        applyMapDef(getDefaultMapDef(), true, true);
    }

    /**
     * Applies the initial camera that createMapSettings picked, when no saved state was restored
     * or a reset is forced.
     */
    public void applyMapState(MapViewState mapViewState) {
    }

    /** The map view could not be made, so the map's content is never loaded. */
    public void onMapMissing() {
    }

    /** Whether the screen came back with a state of its own to show instead of the initial camera. */
    public boolean hasRestoredState() {
        return false;
    }

    /** Whether the initial camera is applied even over a restored state. */
    public boolean isForceReset() {
        return false;
    }

    /** setupContent has run: the map shows the user's position and loads its places. */
    public void onContentLoaded() {
        enableLocation();
    }

    /** The activity the saved map positions are kept for: the hosting one by default. */
    public Class getMapActivityClass() {
        return getActivity() == null ? getClass() : getActivity().getClass();
    }

    /** Whether the screen loads places onto the map. */
    public boolean isAnnotationsEnabled() {
        return true;
    }

    public boolean canAttach() {
        return true;
    }

    public final void cancelPendingTask() {
        // Passes the current future, possibly null, to ExecutorHub.cancelFuture and then forgets
        // it, so a later cancel does not reach the same future again.
        ExecutorHub.cancelFuture(this.pendingTask);
        this.pendingTask = null;
    }

    public abstract MAP_VIEW createMapView(View view);

    /**
     * Untyped entry point used by attachFragment, which casts the result back to MapController.
     */
    public Object createMapViewObject(View view) {
        return createMapView(view);
    }

    /**
     * Picks the first camera in this order. Navigation screens get only the bounds. Next comes a
     * saved position for the current destination that lies inside the bounds, then a centre passed
     * in the arguments. Last come the bounds' centre or their pending subject, a path that also
     * clears both reset flags.
     */
    public MapViewState createMapSettings(MapController mapView2) {
        BoundsFilter mapDef = mapView2.getMapDef();
        // The map's own bounds take priority. The default from preferences is only a fallback and
        // may itself be null.
        if (mapDef == null) {
            mapDef = getDefaultMapDef();
        }
        MapViewState savedValue = new MapViewState();
        savedValue.subject = mapDef;
        if (isNavigationFragment()) {
            return savedValue;
        }
        Class activityClass = getMapActivityClass();
        Context context = getContext();
        String currentDestinationId = AppUtils.getCurrentDestinationId(context);
        SavedPosition savedPosition = null;
        // With no destination id there are no keys to read, so savedPosition stays null and the
        // saved-position step is skipped.
        if (!AppUtils.isBlank(currentDestinationId)) {
            String latitudeKey = AppUtils.latitudeKey(activityClass, currentDestinationId);
            String longitudeKey = AppUtils.longitudeKey(activityClass, currentDestinationId);
            String zoomLevelKey = AppUtils.zoomLevelKey(activityClass, currentDestinationId);
            UserPreferences instance = UserPreferences.getInstance(context);
            // A position is built only when latitude, longitude and zoom are all stored, so an
            // entry missing any of the three is ignored.
            if (((SharedPreferences) ((PrefsStore) instance.backend).prefs).contains(latitudeKey)) {
                PrefsStore store = (PrefsStore) instance.backend;
                if (((SharedPreferences) store.prefs).contains(longitudeKey) && ((SharedPreferences) store.prefs).contains(zoomLevelKey)) {
                    savedPosition = new SavedPosition(instance.getFloatPref(latitudeKey, -500.0f), instance.getFloatPref(longitudeKey, -500.0f), instance.getIntPref(-1, zoomLevelKey));
                }
            }
        }
        // The saved point is used only when it is valid and inside the current bounds; for
        // example, a point saved while the bounds covered another area is dropped. A zoom of 0 or
        // less leaves zoomLevel untouched here.
        if (!(mapDef == null || savedPosition == null || !TravelHelper.isValidLatLng(savedPosition.latitude, savedPosition.longitude) || !mapDef.contains(savedPosition.latitude, savedPosition.longitude))) {
            savedValue.route = new GeoPoint(savedPosition.latitude, savedPosition.longitude);
            int i = savedPosition.zoomLevel;
            if (i > 0) {
                savedValue.zoomLevel = i;
            }
            return savedValue;
        }
        double d = -500.0d;
        // -500 marks a missing argument. Because it lies outside any real latitude or longitude,
        // the arguments count only when both keys carry a valid pair.
        double d2 = (double) (getArguments() != null ? getArguments().getDouble("center_latitude_key", -500.0d) : -500.0d);
        if (getArguments() != null) {
            d = (double) getArguments().getDouble("center_longitude_key", -500.0d);
        }
        if (TravelHelper.isValidLatLng(d2, d)) {
            savedValue.route = new GeoPoint(d2, d);
            // loaded is set only on this path, where the camera comes from the fragment arguments.
            savedValue.loaded = true;
            return savedValue;
        }
        Context context1 = getContext();
        UserPreferences userPreferences = this.settings;
        AppInfo instance2 = AppInfo.getInstance(context1);
        String str = AppInfo.appId;
        instance2.getClass();
        String flagKey = AppInfo.encodeKey(str);
        // the saved position is kept unless a reset has been requested
        boolean keepSavedPosition = !((PrefsStore) userPreferences.backend).getBoolean(flagKey, false, true)
                && !UserPreferences.getInstance(context1).getBooleanPref("RESET_GMAP", false)
                && savedPosition != null
                && TravelHelper.isValidLatLng(savedPosition.latitude, savedPosition.longitude)
                && mapDef != null
                && mapDef.contains(savedPosition.latitude, savedPosition.longitude);
        if (!keepSavedPosition && mapDef != null) {
            GeoPoint center = new GeoPoint(mapDef.getCenter().getLatitude(), mapDef.getCenter().getLongitude());
            if (center != null) {
                UserPreferences instance4 = this.settings;
                AppInfo instance5 = AppInfo.getInstance(context1);
                String str2 = AppInfo.appId;
                instance5.getClass();
                String encodeKey = AppInfo.encodeKey(str2);
                Boolean bool = Boolean.FALSE;
                PrefsStore prefsStore = (PrefsStore) instance4.backend;
                // The editor is created lazily and then kept on the store, so later writes reuse
                // it.
                if (prefsStore.editor == null) {
                    prefsStore.editor = ((SharedPreferences) prefsStore.prefs).edit();
                }
                String bool2 = bool.toString();
                CipherHelper cipherHelper = (CipherHelper) prefsStore.cipher;
                // Both the key and the false value go through the store's cipher. They are written
                // with apply(), which updates the in-memory preferences at once and writes to disk
                // in the background.
                String encryptedValue = cipherHelper.encrypt(bool2);
                ((SharedPreferences.Editor) prefsStore.editor).putString(cipherHelper.encrypt(encodeKey), encryptedValue);
                ((SharedPreferences.Editor) prefsStore.editor).apply();
                // Clears the second reset request as well, so both flags read false on the next
                // call.
                UserPreferences.getInstance(context1).putBooleanPref("RESET_GMAP", false);
                // When isGhostGuide holds for the selected guide, the camera goes to the bounds'
                // centre at the zoom that midZoom derives from the bounds' min and max. Otherwise
                // the bounds and their pending subject are shown.
                if (GuideDao.isGhostGuide(GuideDao.getSelectedSku(DatabaseHelper2.getInstance(context1)))) {
                    savedValue.route = center;
                    savedValue.zoomLevel = BoundsFactory.midZoom(mapDef.minZoom, mapDef.maxZoom);
                    return savedValue;
                }
                savedValue.subject = mapDef;
                savedValue.subjectPending = mapDef.getSubjectPending();
                return savedValue;
            }
        }
        if (mapDef != null) {
            savedValue.subject = mapDef;
            savedValue.subjectPending = mapDef.getSubjectPending();
        }
        // When the bounds are null, the returned state carries no subject and no position.
        return savedValue;
    }

    public void enableLocation() {
        // Expects mapView to be set. After the location layer is turned on and the map resumed, it
        // starts a load and subscribes the observers.
        this.mapView.setEnableMyLocation(true);
        this.mapView.resume();
        scheduleUpdate(false);
        refreshMap();
    }

    public void onTrackingChanged(boolean z) {
    }

    public BoundsFilter getDefaultMapDef() {
        AppSettings.getInstance(getContext()).getClass();
        return AppHelper.getCurrentBounds(getPreferences());
    }

    public abstract int getLayoutId();

    public abstract String getSessionKey();

    public abstract void initLocation();

    public abstract void onStateChanged(int state);

    public void initManagers() {
        MapLiveDataObserver locationListener = this.locationListener;
        Class<LocationViewModel> locationClass = LocationViewModel.class;
        FragmentActivity activity = getActivity();
        // Each view model is fetched for the hosting activity and observed with the activity as
        // lifecycle owner. requireLiveData runs on each live data before it is observed.
        LocationViewModel locationViewModel = (LocationViewModel) GuideDataUtils.getViewModelForActivity(locationClass, activity);
        ((LocationLiveData) locationViewModel.liveData).observe(activity, locationListener);
        this.locationManager = locationViewModel;
        // The compass model and its subscription to compassListener are both set up by
        // MapEventsViewModel.get.
        this.compassManager = MapEventsViewModel.get(this.compassListener, getActivity());
        FragmentLiveDataObserver routeListener = this.routeListener;
        Class<RouteViewModel> routeClass = RouteViewModel.class;
        FragmentActivity activity1 = getActivity();
        RouteViewModel routeViewModel = (RouteViewModel) GuideDataUtils.getViewModelForActivity(routeClass, activity1);
        RouteLiveData routeLiveData = (RouteLiveData) routeViewModel.liveData;
        ObserverRegistry2.requireLiveData(routeLiveData);
        routeLiveData.observe(activity1, routeListener);
        this.routeManager = routeViewModel;
        MapLiveDataObserver overlayListener = this.overlayListener;
        Class<SearchModelFactory> overlayClass = SearchModelFactory.class;
        FragmentActivity activity2 = getActivity();
        SearchModelFactory searchModelFactory = (SearchModelFactory) GuideDataUtils.getViewModelForActivity(overlayClass, activity2);
        SearchModel searchModel = (SearchModel) searchModelFactory.liveData;
        ObserverRegistry2.requireLiveData(searchModel);
        searchModel.observe(activity2, overlayListener);
        this.overlayManager = searchModelFactory;
        AppSettings.getInstance(getContext()).getClass();
        MapLiveDataObserver poiListener = this.poiListener;
        Class<SimpleViewModelFactory> poiClass = SimpleViewModelFactory.class;
        FragmentActivity activity3 = getActivity();
        SimpleViewModelFactory simpleViewModelFactory = (SimpleViewModelFactory) GuideDataUtils.getViewModelForActivity(poiClass, activity3);
        SimpleViewModel simpleViewModel = (SimpleViewModel) simpleViewModelFactory.liveData;
        ObserverRegistry2.requireLiveData(simpleViewModel);
        simpleViewModel.observe(activity3, poiListener);
        this.poiManager = simpleViewModelFactory;
    }

    public GeoPoint getCenterPoint() {
        MapController mapView2 = this.mapView;
        if (mapView2 == null) {
            // A null result means no map view exists yet or any more.
            return null;
        }
        return mapView2.getCenterPoint();
    }

    public float getZoomLevel() {
        MapController mapView2 = this.mapView;
        if (mapView2 == null) {
            // -1 means there is no map view.
            return -1.0f;
        }
        return mapView2.getZoomLevel();
    }

    public boolean onKeyAction(int i, boolean z) {
        return false;
    }

    public void onCenterChanged(GeoPoint geoPoint) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout comes from the subclass. It is not attached to the container here, because
        // the fragment framework adds the view itself.
        return layoutInflater.inflate(getLayoutId(), viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors from resetting the map are ignored, so the cancel and unsubscribe steps below
        // still run.
        try {
            if (this.mapView != null) {
                this.mapView.reset();
                this.mapView = null;
            }
        } catch (Exception unused) {
        }
        cancelPendingTask();
        this.lastUpdateTime = -1L;
        // Each manager is unsubscribed only if it was created. It and its listener are then set to
        // null, so the destroyed fragment keeps no reference to them.
        ObserverRegistry2 apiResult = this.locationManager;
        if (apiResult != null) {
            apiResult.removeObserver(this.locationListener);
            this.locationManager = null;
        }
        this.locationListener = null;
        ObserverRegistry2 apiResult2 = this.compassManager;
        if (apiResult2 != null) {
            apiResult2.removeObserver(this.compassListener);
            this.compassManager = null;
        }
        this.compassListener = null;
        ObserverRegistry2 apiResult3 = this.routeManager;
        if (apiResult3 != null) {
            apiResult3.removeObserver(this.routeListener);
            this.routeManager = null;
        }
        this.routeListener = null;
        ObserverRegistry2 apiResult4 = this.overlayManager;
        if (apiResult4 != null) {
            apiResult4.removeObserver(this.overlayListener);
            this.overlayManager = null;
        }
        this.overlayListener = null;
        ExecutorHub.cancelFuture(this.pendingTask);
        this.pendingTask = null;
        this.mapChangeListener = null;
        ObserverRegistry2 apiResult5 = this.poiManager;
        if (apiResult5 != null) {
            apiResult5.removeObserver(this.poiListener);
            this.poiManager = null;
        }
        this.poiListener = null;
    }

    @Override
    public void onHeadingChanged(float f) {
        onZoomChanged(f);
    }

    public void onListLoaded(int i, ArrayList arrayList) {
    }

    public void onMapEvent(MapMarker mapMarker) {
    }

    public void onMapLoaded() {
    }

    public void onMapRegionChangeStarted(SKCoordinateRegion sKCoordinateRegion) {
        // Starting a new camera move cancels any load still pending for the previous region.
        cancelPendingTask();
    }

    public void onMarkerSelected(ListItem poiData, boolean z) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the camera for the next createMapSettings. This is skipped when the map gives no
        // position, the centre is not a valid coordinate or there is no current destination.
        if (this.mapView != null) {
            this.mapView.pause();
            MapController mapView2 = this.mapView;
            Class activityClass = getMapActivityClass();
            Context context = getContext();
            MapPosition mapPosition = mapView2.getMapPosition();
            if (mapPosition != null) {
                GeoPoint center = mapPosition.center;
                if (TravelHelper.isValidLatLng(center.latitude, center.longitude)) {
                    String currentDestinationId = AppUtils.getCurrentDestinationId(context);
                    if (!AppUtils.isBlank(currentDestinationId)) {
                        String latitudeKey = AppUtils.latitudeKey(activityClass, currentDestinationId);
                        String longitudeKey = AppUtils.longitudeKey(activityClass, currentDestinationId);
                        String zoomLevelKey = AppUtils.zoomLevelKey(activityClass, currentDestinationId);
                        center.toString();
                        UserPreferences instance = UserPreferences.getInstance(context);
                        // Coordinates are narrowed to float, which keeps about seven significant
                        // digits; createMapSettings reads them back as floats.
                        instance.putFloatPref(latitudeKey, (float) center.latitude);
                        instance.putFloatPref(longitudeKey, (float) center.longitude);
                        instance.putIntPref(mapPosition.zoomLevel, zoomLevelKey);
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MapController mapView2 = this.mapView;
        // The map resumes with the fragment whenever a view exists. enableLocation resumes it as
        // well.
        if (mapView2 != null) {
            mapView2.resume();
        }
    }

    public void onResumeMap() {
    }

    public void onSearchResult(SKSearchResult sKSearchResult, boolean z) {
    }

    public void onViewBound(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // With the default delayed attach, onViewsReady runs right after the attach request, so it
        // runs before the map view exists.
        onViewBound(view);
        bindViews(view);
        attachToMap(this, view);
        onViewsReady();
        String sessionKey = getSessionKey();
        Analytics2.logScreen(getContext(), sessionKey);
    }

    public abstract void onZoomChanged(float f);

    public boolean shouldDelayAttach() {
        // True by default, so the map view is made by a task posted to the main thread rather than
        // during onViewCreated.
        return true;
    }

    public abstract void setupContent();

    public abstract void onRouteUpdate(int i, Location location, int i2, int i3, String str, boolean z, String str2, int i4, boolean z2);

    public boolean isNavigationFragment() {
        // Navigation screens skip the saved-position and argument steps in createMapSettings.
        return this instanceof GoogleMapBrowserFragment;
    }

    public boolean isSearchFragment() {
        return this instanceof RoutingMapFragment;
    }

    public boolean isTrackingMode() {
        return this instanceof GoogleMapExplorerLoader;
    }

    public abstract Object loadData();

    public abstract void onViewsReady();

    public abstract void onDataLoaded(Object obj, boolean z);

    public abstract void setupListeners();

    public void refreshMap() {
        initManagers();
    }

    public void scheduleUpdate(boolean z) {
        // replaceLoad gets the new task and the previous future. The future it returns becomes
        // pendingTask, so later cancels reach the newest load.
        this.pendingTask = ExecutorHub.replaceLoad(new ActionTask(3, this, z), this.pendingTask);
    }

    @Override
    public void updateLocation(int i, Location location) {
        boolean z;
        super.updateLocation(i, location);
        MapController mapController = this.mapView;
        if (mapController != null && !GuideDataUtils.isFragmentGone(this)) {
            // Only codes 2 and 738 let the location move the camera. Other codes still reach
            // setLocation, with false, but never animate the map. Errors from the controller are
            // caught and ignored.
            if (i == 2 || i == 738) {
                z = true;
            } else {
                z = false;
            }
            try {
                mapController.setLocation(location, z);
                if (location != null && z && TravelHelper.isValidLatLng(location.getLatitude(), location.getLongitude())) {
                    // Code 738 animates to the middle of the map's min-max zoom range, while code
                    // 2 keeps the current zoom.
                    if (i == 738) {
                        forwardLocation(location, BoundsFactory.midZoom(mapController.getZoomLevelMin(), mapController.getZoomLevelMax()));
                    } else {
                        forwardLocation(location, (float) mapController.getZoomLevel());
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    public final void forwardLocation(Location location, float f) {
        this.mapView.animateToLocation(location, f);
    }

    public final void attachFragment(BaseMapFragment2 baseMapFragment2, View view) {
        // When canAttach is false, nothing is attached and mapView stays null.
        if (canAttach()) {
            if (baseMapFragment2.shouldDelayAttach()) {
                // In the delayed path, the map view is created later by a MultiTaskRunner posted
                // to the main thread.
                ExecutorHub.postOnMainThread(new MultiTaskRunner(this, baseMapFragment2, view, false, 11));
            } else {
                attachMapView((MapController) baseMapFragment2.createMapViewObject(view), baseMapFragment2);
            }
        }
    }

    public void attachMapView(MapController mapController, BaseMapFragment2 baseMapFragment2) {
        // Stores the controller on this fragment but runs startMapSetup on the fragment passed in.
        // On the immediate path from onViewCreated, that is this same fragment.
        this.mapView = (MAP_VIEW) mapController;
        baseMapFragment2.startMapSetup();
    }

    public void startMapSetup() {
        // initLocation runs first and synchronously; the MapCallback runs afterwards on the main
        // thread.
        initLocation();
        ExecutorHub.postOnMainThread(new MapCallback(this, 0));
    }

    public void attachToMap(BaseMapFragment2 baseMapFragment2, View view) {
        attachFragment(baseMapFragment2, view);
    }

    public abstract void bindViews(View view);
}
