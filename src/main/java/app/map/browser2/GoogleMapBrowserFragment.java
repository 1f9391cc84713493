/*
 * Shows points of interest for one stored category on a Google map. setupContent reads the
 * category id from user preferences and loads that subject's symbol and colour. loadData builds
 * one shared marker icon per category and asks TripQueries for MarkerOptions. onDataLoaded wraps
 * each option in a MarkerItem and hands the list to the cluster manager. Route updates place a
 * single selected marker and move the camera to it. initLocation attaches the info window adapter
 * and the stop tracker only once the GoogleMap exists, and onDestroy stops the tracker and clears
 * the caches.
 */
package app.map.browser2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.util.SparseArray;

import app.calendar.ViewStateObserver;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.map.cluster.MarkerItem;
import app.geo.GeoPoint;
import app.map.marker.MarkerMapFragment;
import app.poi2.GuideItem2;
import app.poi2.SubjectItem;
import app.support2.TripQueries;
import app.util.BoundsFactory;
import app.util2.AppHelper;
import app.viewmodel3.SharedViewModelHost;

import com.ceag.app.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;

import java.util.ArrayList;

public class GoogleMapBrowserFragment extends MarkerMapFragment<ArrayList<MarkerOptions>> {
    
    public TripStopsTracker locationTracker;
    /**
     * Maps category ids to BitmapDescriptor icons, so each category's marker bitmap is drawn only
     * once while the fragment lives.
     */
    public SparseArray bitmapCache = new SparseArray<>();
    
    public ArrayList routePoints;
    public Polyline routeLine;
    
    public boolean showRoute = true;
    public int categoryId;
    public int iconResId;
    public String iconName;
    
    @Override public final String getSessionKey() { return "Map-Browser-G"; }
    
    /**
     * Returns null when the fragment is gone. onDataLoaded ignores a null result, so no cluster
     * update happens.
     */
    @Override public final ArrayList<MarkerOptions> loadData() {
        if (GuideDataUtils.isFragmentGone(this))
            return null;
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        PolylineOptions route = new PolylineOptions();
        route.color(Color.argb(100, 255, 0, 0));
        route.width(5);
        route.visible(true);
        Context context = getContext();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        BitmapDescriptor icon;
        // The first load for a category builds the icon from iconResId and iconName and caches it.
        // Later loads for the same id reuse the cached descriptor.
        if (bitmapCache.indexOfKey(categoryId) < 0) {
            icon = BitmapDescriptorFactory.fromBitmap(MarkerMapFragment.toBitmap(
                    AppHelper.createMarker(iconResId, iconName, null, context)));
            bitmapCache.put(categoryId, icon);
        } else {
            icon = (BitmapDescriptor) bitmapCache.get(categoryId);
        }
        TripQueries.addPoiMarkers(categoryId, markers, icon, db);
        return markers;
    }
    
    @Override public final int getLayoutId() { return R.layout.map_view_google; }
    
    @Override public final void setupContent() {
        // Reads the category from preferences under the activity's subject key, with 0 as the
        // default.
        categoryId = app.account.UserPreferences.getInstance(getContext()).getIntPref(0, ((com.velbevik.view.PridaTroUtils) getActivity()).getSubjectKey());
        // Ids below 1 return before the subject is loaded, so iconName and iconResId keep their
        // earlier values.
        if (categoryId < 1) return;
        SubjectItem subject = GuideItem2.loadSubjectInfo(categoryId, getPreferences());
        this.iconName = subject.symbol;
        this.iconResId = subject.mainColor;
    
    }
    
    @Override public final void onRouteUpdate(
            int pictureId, Location location, int markerId, int ix, String iconName,
            boolean isCurrentLocation, String description, int listSize,
            boolean startedNavigation) {
        // removeSelectedMarker runs even when the location fails BoundsFactory.isValid and no new
        // marker is added.
        removeSelectedMarker();
        if (BoundsFactory.isValid(location)) {
            GoogleMtripMap mapView = (GoogleMtripMap) this.mapView;
            // Builds the new selected marker with the base class options for this picture, marker
            // id, index and icon name. The camera then pans to it without changing the zoom.
            MarkerOptions options = super.createMarkerOptions(
                    pictureId, location, markerId, ix, iconName);
            this.selectedMarker = mapView.googleMap.addMarker(options);
            CameraUpdate update = CameraUpdateFactory.newLatLng(
                    new LatLng(location.getLatitude(), location.getLongitude()));
            animateCamera(update);
        }
    }
    
    @Override public final void initLocation() {
        super.initLocation();
        GoogleMtripMap mapView = (GoogleMtripMap) this.mapView;
        // Returns early when either the map view or its GoogleMap is not ready. In that case no
        // info window adapter or tracker is created, which is why onDestroy checks locationTracker
        // for null.
        if (mapView == null) return;
        GoogleMap map = mapView.googleMap;
        if (map == null) return;
        map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
        locationTracker = new TripStopsTracker(new ViewStateObserver(this, 18), getActivity());
    }
    
    /**
     * Each MarkerOptions from loadData is wrapped in a MarkerItem, and the cluster manager's items
     * are replaced with the new list.
     */
    @Override public final void onDataLoaded(Object markers, boolean was403) {
        if (markers == null) return;
        ArrayList list = new ArrayList<>();
        for (MarkerOptions options : (ArrayList<MarkerOptions>) markers) {
            list.add(new MarkerItem(options));
        }
        
        this.clusterManager.setItems(list);
    }
    
    @Override public final void setupListeners() { }
    
    /**
     * Moving the center and changing tracking both schedule a reload with false, which runs
     * loadData again for the current category.
     */
    @Override public final void onCenterChanged(GeoPoint geoPoint) { scheduleUpdate(false); }
    
    @Override public final void onTrackingChanged(boolean b) { scheduleUpdate(false); }
    
    /**
     * Stops the tracker and empties the icon cache and route points before dropping the
     * references.
     */
    @Override public final void onDestroy() {
        super.onDestroy();
        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }
        iconName = null;
        if (locationTracker != null) {
            locationTracker.stop();
            locationTracker = null;
        }
        if (routePoints != null) {
            routePoints.clear();
            routePoints = null;
        }
        routeLine = null;
    }
    
    @Override public final boolean shouldLoadPois() { return true; }
    
    @Override public final boolean handlePoiClick(MarkerItem marker) {
        int id = marker.getId();
        // Markers with an id below 1 report true and open nothing.
        if (id < 1) return true;
        // Details open only when hosted by BaseDravoLiaMapActivity; the click still returns
        // false otherwise.
        if (getActivity() instanceof BaseDravoLiaMapActivity) {
            SharedViewModelHost.showFor(id, getActivity());
        }
        return false;
    }
    
    @Override public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() { throw null; }
    
    /**
     * Draws the large font-based marker for the given type and icon and converts it to a Bitmap.
     * The id argument is not used.
     */
    @Override public final Bitmap createMarkerBitmap(int id, int type, String icon) {
        return MarkerMapFragment.toBitmap(AppHelper.createBigMarkerWithFont(type, icon, null, getContext()));
    }
}
