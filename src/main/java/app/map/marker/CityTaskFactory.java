package app.map.marker;

import app.map3.MapCallback;
import app.media.ExecutorHub;

import com.google.android.gms.maps.GoogleMap;

/**
 * Finishes a Google map screen's set-up once its map has loaded, as BaseMapFragment2 does for
 * the maps that are there at once: the location layer and listeners first, then the map settings
 * in the background; last, the check that Play services can serve the map.
 */
public final class CityTaskFactory implements MarkerMapCallback {
    public final MarkerMapFragment fragment;

    public CityTaskFactory(MarkerMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (fragment.getView() == null || fragment.mapView == null) {
            return;
        }
        fragment.setupListeners();
        fragment.initLocation();
        ExecutorHub.postOnMainThread(new MapCallback(fragment, 0));
        fragment.onMapLoaded();
    }
}
