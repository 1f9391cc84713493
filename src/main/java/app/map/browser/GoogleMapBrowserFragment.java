/*
 * setupContent reads the subject id from user preferences under a key the host activity supplies.
 * For ids of 1 or more, it loads that subject's symbol and main color. loadData turns these into
 * one marker icon, cached per id, and fills the marker list from the database. initLocation
 * installs MarkerInfoWindowAdapter once the Google map exists, and center or tracking changes
 * request a non-forced update.
 */
package app.map.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import app.map.cluster.MarkerItem;
import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.map.marker.MarkerMapFragment;
import app.poi2.GuideItem2;
import app.poi2.SubjectItem;
import app.support2.TripQueries;
import app.util.BoundsFactory;
import app.util2.AppHelper;
import app.viewmodel3.SharedViewModelHost;

import com.ceag.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Google Maps screen for one subject id taken from the first int argument. Its markers are loaded
 * as MarkerOptions and handed to the cluster manager as MarkerItem items.
 */
public class GoogleMapBrowserFragment extends MarkerMapFragment<ArrayList<MarkerOptions>> {
    /**
     * Maps a subject id to its BitmapDescriptor, so the icon is built once per id rather than on
     * every load.
     */
    public SparseArray descriptorCache = new SparseArray();
    /**
     * Main color and symbol of the subject, set in setupContent. They stay 0 and null when the id
     * is below 1.
     */
    public int markerImageIndex;
    public String markerImageName;
    public int poiId;

    @Override
    public final boolean shouldLoadPois() {
        return false;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Browser-Check-In-G";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    @Override
    public final void setupListeners() {
    }

    @Override
    public final void onRouteUpdate(int iconId, Location location, int distance, int duration, String iconKey, boolean hasTicket, String title, int position, boolean mapMoved) {
        // The old selected marker is removed even when the new location is invalid. In that case
        // no marker is added and the camera stays.
        removeSelectedMarker();
        if (BoundsFactory.isValidLocation(location)) {
            GoogleMtripMap map = (GoogleMtripMap) this.mapView;
            MarkerOptions options = createMarkerOptions(iconId, location, distance, duration, iconKey);
            this.selectedMarker = map.googleMap.addMarker(options);
            animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    @Override
    public final boolean handlePoiClick(MarkerItem poiItem) {
        int itemId = poiItem.getId();
        // Ids below 1 are consumed without opening anything. Details open only when the host is a
        // BaseDravoLiaMapActivity, and false is returned in that case too.
        if (itemId < 1) {
            return true;
        }
        Activity activity = getActivity();
        if (activity instanceof BaseDravoLiaMapActivity) {
            SharedViewModelHost.showFor(itemId, getActivity());
        }
        return false;
    }

    @Override
    public final Bitmap createMarkerBitmap(int i, int i2, String str) {
        return toBitmap(AppHelper.createBigMarkerWithFont(i2, str, null, getContext()));
    }

    @Override
    public final void onCenterChanged(GeoPoint center) {
        scheduleUpdate(false);
    }

    @Override
    public final void onTrackingChanged(boolean enabled) {
        scheduleUpdate(false);
    }

    @Override
    public final void onHeadingChanged(float heading) {

    }

    @Override
    public final Object loadData() {
        // Returns null when the fragment is gone, and onDataLoaded then adds nothing.
        if (GuideDataUtils.isFragmentGone(this)) {
            return null;
        }
        ArrayList<MarkerOptions> markers = new ArrayList();
        Context context = getContext();
        Integer poiKey = this.poiId;
        BitmapDescriptor bitmap;
        // indexOfKey is negative for an id not yet cached. The first load for id 7 builds the icon
        // from markerImageIndex and markerImageName and stores it, and later loads for 7 reuse it.
        if (this.descriptorCache.indexOfKey(this.poiId) < 0) {
            bitmap = BitmapDescriptorFactory.fromBitmap(toBitmap(AppHelper.createMarker(this.markerImageIndex, this.markerImageName, null, context)));
            this.descriptorCache.put(this.poiId, bitmap);
        } else {
            bitmap = (BitmapDescriptor) this.descriptorCache.get(this.poiId);
        }
        // TripQueries fills the list for poiKey from the database and is passed this one icon.
        TripQueries.addPoiMarkers(poiKey, markers, bitmap, DatabaseHelper2.getInstance(context));
        return markers;
    }

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }

    @Override
    public final void setupContent() {
        // The preference key comes from the host activity, which must be a PridaTroUtils or the
        // cast throws.
        this.poiId = app.account.UserPreferences.getInstance(getContext()).getIntPref(0, ((com.velbevik.view.PridaTroUtils) getActivity()).getPoiKey());
        if (this.poiId >= 1) {
            SubjectItem dbItem = GuideItem2.loadSubjectInfo(this.poiId, getPreferences());
            this.markerImageName = dbItem.symbol;
            this.markerImageIndex = dbItem.mainColor;
        }
    }

    @Override
    public final void onDataLoaded(Object obj, boolean z) {
        ArrayList<MarkerOptions> markers = (ArrayList) obj;
        if (markers != null) {
            ArrayList<MarkerItem> list = new ArrayList();
            Iterator it = markers.iterator();
            while (it.hasNext()) {
                list.add(new MarkerItem((MarkerOptions) it.next()));
            }
            // All wrapped items go to the cluster manager in one addItems call.
            this.clusterManager.addItems(list);
        }
    }

    @Override
    public final void initLocation() {
        super.initLocation();
        // The adapter is set only when both the map view and its GoogleMap exist; otherwise this
        // call installs nothing.
        if (this.mapView != null) {
            GoogleMap gMap = ((GoogleMtripMap) this.mapView).googleMap;
            if (gMap != null) {
                gMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check keeps a second onDestroy call from failing after the cache was dropped.
        if (this.descriptorCache != null) {
            this.descriptorCache.clear();
            this.descriptorCache = null;
        }
        this.markerImageName = null;
    }
}
