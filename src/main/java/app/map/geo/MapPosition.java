package app.map.geo;

import app.geo.GeoPoint;

/** Where a map stands: its centre and its zoom level. */
public final class MapPosition {
    public final GeoPoint center;
    public final int zoomLevel;

    public MapPosition(GeoPoint center, int zoomLevel) {
        this.center = center;
        this.zoomLevel = zoomLevel;
    }
}
