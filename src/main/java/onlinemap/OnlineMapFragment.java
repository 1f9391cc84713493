package onlinemap;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import app.geo.GeoPoint;
import app.location.worker.TravelHelper;
import app.map.marker.MapMarkers;
import app.map.marker.MarkerMapFragment;
import app.map3.MapViewState;

/**
 * The Google map of a location reminder (where the ship is moored, where the traveller is): one
 * marker at the position the dialog was opened with (center_latitude_key, center_longitude_key),
 * the camera on it; no places are loaded.
 */
public class OnlineMapFragment extends MarkerMapFragment<MarkerOptions> {

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    @Override
    public final void setupContent() {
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

    /** The marker at the dialog's position, or null without a valid one. */
    @Override
    public final Object loadData() {
        Bundle args = getArguments();
        double latitude = args == null ? -500.0 : args.getDouble("center_latitude_key", -500.0);
        double longitude = args == null ? -500.0 : args.getDouble("center_longitude_key", -500.0);
        if (!TravelHelper.isValidLatLng(latitude, longitude)) {
            return null;
        }
        return createMarkerOptions(0, new GeoPoint(latitude, longitude).toLocation(), 0,
                ContextCompat.getColor(requireContext(), R.color.mainColor), "");
    }

    @Override
    public final void onDataLoaded(Object o, boolean z) {
        MarkerOptions markerOptions = (MarkerOptions) o;
        if (markerOptions != null) {
            ((GoogleMtripMap) mapView).googleMap.addMarker(markerOptions);
            MapMarkers.moveCameraTo(markerOptions.getPosition(), (GoogleMtripMap) mapView);
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    public final void onResumeMap() {
        super.onResumeMap();
        scheduleUpdate(false);
    }

    @Override
    public final boolean isNavigationFragment() {
        return true;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Reminder-G";
    }
}
