/*
 * Finishes setting up a Google map once it is ready. It stores the GoogleMap on the GoogleMtripMap
 * wrapper, turns off the toolbar, indoor picker, rotate gestures and my-location button, and keeps
 * the compass. It then applies the raw style resource and shows the user's location if either
 * location permission is granted. Any failure during this setup is dropped, and the map-loaded
 * callback is registered after the try block, so loadedCallback is wired even when setup throws.
 */
package map;

import android.content.Context;

import app.support.TaskDispatcher;

import app.util.AppUtils;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.velbevik.map.google.GoogleMtripMap;

import app.map.marker.MarkerMapCallback;

public final class MapReadyListener implements OnMapReadyCallback {

    public final GoogleMtripMap map;
    public final MarkerMapCallback loadedCallback;

    public MapReadyListener(GoogleMtripMap googleMtripMap, MarkerMapCallback callback) {
        this.map = googleMtripMap;
        this.loadedCallback = callback;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        GoogleMtripMap googleMtripMap = map;
        try {
            googleMtripMap.googleMap = googleMap;
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setIndoorLevelPickerEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setCompassEnabled(true);
            Context context = googleMtripMap.getContext();
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.gmap_style));
            boolean hasPermission = AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                    || AppUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
            // setMyLocationEnabled throws SecurityException without a location permission, so it
            // runs only when fine or coarse access is granted.
            if (hasPermission) {
                googleMap.setMyLocationEnabled(true);
            }
        } catch (Exception e) {
        }
        googleMap.setOnMapLoadedCallback(new TaskDispatcher(loadedCallback, googleMap, 16));
    }
}
