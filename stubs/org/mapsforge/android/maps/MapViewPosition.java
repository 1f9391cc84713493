package org.mapsforge.android.maps;

import app.bounds.BoundsFilter;
import app.geo.GeoPoint;

/**
 * Stand-in for mapsforge's MapViewPosition (not served): the centre and zoom
 * level of a map view. mapView is the view, redrawn (mapView.redrawTiles()) after a change.
 */
public class MapViewPosition {
    public final MapView mapView;
    private double latitude;
    private double longitude;
    private byte zoomLevel;

    public MapViewPosition(MapView mapView) {
        this.mapView = mapView;
    }

    /** The zoom level. */
    public synchronized byte getZoomLevel() {
        return zoomLevel;
    }

    /** Sets the centre. */
    public synchronized void setCenter(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The centre. */
    public synchronized GeoPoint getCenter() {
        return new GeoPoint(latitude, longitude);
    }

    /** Centres on the point. */
    public void setCenter(GeoPoint point) {
        setCenter(point.latitude, point.longitude);
    }

    /** Sets the zoom level (0 to 22) and redraws; no animation is drawn. */
    public void setZoomLevel(byte zoomLevel, boolean animated) {
        synchronized (this) {
            this.zoomLevel = (byte) Math.max(0, Math.min(22, zoomLevel));
        }
        mapView.redrawTiles();
    }

    /**
     * The box the view shows around its centre at its zoom (256-pixel Mercator tiles), or null
     * before the view has a size.
     */
    public synchronized BoundsFilter getVisibleBounds() {
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0) return null;
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, zoomLevel));
        double halfWidth = mapView.getWidth() * degreesPerPixel / 2;
        double halfHeight = mapView.getHeight() * degreesPerPixel * Math.cos(Math.toRadians(latitude)) / 2;
        return new BoundsFilter(Math.max(-90, latitude - halfHeight), Math.min(90, latitude + halfHeight),
                longitude - halfWidth, longitude + halfWidth);
    }

    /** Zooms in by one level (delta 1) or out (delta -1), between 0 and 22. */
    public void zoom(int delta) {
        synchronized (this) {
            zoomLevel = (byte) Math.max(0, Math.min(22, zoomLevel + delta));
        }
        mapView.redrawTiles();
    }
}
