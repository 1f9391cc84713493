package app.map.marker;

import com.google.android.gms.maps.GoogleMap;

/** Told when Google's map of a map screen has loaded. */
public interface MarkerMapCallback {
    void onMapReady(GoogleMap map);
}
