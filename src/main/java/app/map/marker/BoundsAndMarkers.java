/*
 * Holds a bounds builder together with a list of markers so both can be passed or returned as one
 * value.
 */
package app.map.marker;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public final class BoundsAndMarkers {
    public LatLngBounds.Builder builder;
    public ArrayList markers;

    public BoundsAndMarkers(LatLngBounds.Builder builder2, ArrayList arrayList) {
        this.builder = builder2;
        this.markers = arrayList;
    }
}
