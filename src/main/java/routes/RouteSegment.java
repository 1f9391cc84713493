package routes;

import java.util.ArrayList;

/** One line of a trip's route on the accommodation map: its points (GeoPoint) in order. */
public final class RouteSegment {
    public final ArrayList points;

    public RouteSegment(ArrayList points) {
        this.points = points;
    }
}
