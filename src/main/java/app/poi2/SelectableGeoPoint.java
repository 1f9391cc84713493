/*
 * A `GeoPoint` with a mutable selected flag that starts false.
 */
package app.poi2;

import app.geo.GeoPoint;

public final class SelectableGeoPoint extends GeoPoint {

    public boolean selected;

    public SelectableGeoPoint(double lat, double lon) {
        super(lat, lon);
    }
}
