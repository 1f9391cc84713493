/*
 * Immutable pair of a journal stop and its source POI, which may be null.
 */
package app.trip.poi;

import app.model2.TripStop;
import app.poi2.Poi;

public final class PoiLookupResult {
    public final TripStop location;
    public final Poi poi;

    public PoiLookupResult(TripStop location, Poi poi) {
        this.location = location;
        this.poi = poi;
    }
}
