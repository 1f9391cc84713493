package app.itinerary.task;

import java.util.ArrayList;

/**
 * A trip map's content as ItineraryTask kind 0 reads it: the markers of its destinations
 * (app.poi2.GeoMarker, in the order of the map's pager) and the points its bounds take in
 * (app.geo.GeoPoint).
 */
public final class TripMapData {
    public final ArrayList destinations;
    public final ArrayList points;

    public TripMapData(ArrayList destinations, ArrayList points) {
        this.destinations = destinations;
        this.points = points;
    }
}
