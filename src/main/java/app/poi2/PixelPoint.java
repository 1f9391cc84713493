/*
 * Extends GeoPoint with two mutable integer fields, flags and index.
 */
package app.poi2;

import app.geo.GeoPoint;

public final class PixelPoint extends GeoPoint {
    public int flags;
    public int index;

    public PixelPoint(double lat, double lng) {
        super(lat, lng);
    }
}
