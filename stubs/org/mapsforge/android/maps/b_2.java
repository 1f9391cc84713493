package org.mapsforge.android.maps;

/**
 * Stand-in for mapsforge's MapViewPosition (shrunk name b_2; not served): the centre and zoom
 * level of a map view. a is the view, redrawn (a.d()) after a change.
 */
public class b_2 {
    public final MapView a;
    private double latitude;
    private double longitude;
    private byte zoomLevel;

    public b_2(MapView mapView) {
        this.a = mapView;
    }

    /** The zoom level. */
    public synchronized byte d() {
        return zoomLevel;
    }

    /** Sets the centre. */
    public synchronized void g(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Zooms in by one level (delta 1) or out (delta -1), between 0 and 22. */
    public void zoom(int delta) {
        synchronized (this) {
            zoomLevel = (byte) Math.max(0, Math.min(22, zoomLevel + delta));
        }
        a.d();
    }
}
