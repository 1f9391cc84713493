/*
 * Shows one point of interest as a single marker on a Google map. setupContent reads the display
 * mode and the POI from the fragment arguments. loadData relies on both fields to turn the POI
 * into marker options with a large colored icon. onDataLoaded then adds that marker and moves the
 * camera to it. POI loading and clustering are turned off, and marker taps are consumed here.
 */
package app.map.poi;

import android.graphics.Typeface;
import android.os.BaseBundle;

import app.map.marker.MapMarkers;
import app.map.marker.MarkerMapFragment;
import app.map3.MapViewState;
import app.poi2.Poi;
import app.util.FontUtils;
import app.util2.AppHelper;
import app.util5.AppUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import app.map.MapMode;

public class PoiLocateGoogleFragment extends MarkerMapFragment<MarkerOptions> {

    /**
     * Read from the arguments under the map mode key, falling back to LOCATE_POI when the
     * arguments are missing or lack the key; TRIP_JOURNAL changes how the marker options are
     * built.
     */
    public MapMode mode;
    public Poi poi;

    @Override
    public final int getLayoutId() {
        return com.ceag.app.R.layout.map_view_google;
    }

    @Override
    public final void setupContent() {
        int id = MapMode.LOCATE_POI.id;
        BaseBundle arguments = getArguments();
        mode = MapMode.valueOf(arguments != null ? arguments.getInt("com.velbevik.map.mode", id) : id);
        poi = AppUtils.poiFromFragmentArguments(this);
    }

    @Override
    public final boolean shouldLoadPois() {
        return false;
    }

    @Override
    public final boolean useClustering() {
        return false;
    }

    @Override
    public final void applyMapState(MapViewState mapSettings) {
    }

    @Override
    public final void setupListeners() {
    }

    @Override
    public final Object loadData() {
        Poi poi = this.poi;
        Typeface typeface = null;
        Object markerOptions = null;
        // With no POI in the arguments this returns null, and onDataLoaded then adds nothing and
        // leaves the camera where it is.
        if(poi != null) {
            int mainColor = poi.mainColor;
            int subjectId = poi.subjectId;
            // Subject id 900002 replaces the POI's own symbol with "!" drawn in the icon typeface;
            // any other subject draws its own symbol with a null typeface.
            String symbol = subjectId == 900002 ? "!" : poi.symbol;
            if(subjectId == 900002) {
                typeface = FontUtils.getIconTypeface(getContext());
            }
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(MarkerMapFragment.toBitmap(AppHelper.createBigMarkerWithFont(mainColor, symbol, typeface, getContext())));
            markerOptions = poi.toMarkerOptions(icon, mode == MapMode.TRIP_JOURNAL);
        }

        return markerOptions;
    }

    @Override
    public final void onDataLoaded(Object o, boolean z) {
        MarkerOptions markerOptions = (MarkerOptions) o;
        if(markerOptions != null) {
            ((GoogleMtripMap) mapView).googleMap.addMarker(markerOptions);
            MapMarkers.moveCameraTo(markerOptions.getPosition(), (GoogleMtripMap) mapView);
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the Google Maps default of showing the info window
        // and centering on the marker does not run.
        return true;
    }

    @Override
    public final void onResumeMap() {
        super.onResumeMap();
        // A fresh update is requested on every resume, after the base class has finished its own
        // resume work.
        scheduleUpdate(false);
    }

    @Override
    public final boolean isNavigationFragment() {
        return true;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Locate-POI-G";
    }
}
