package app.location;

import com.zentatec.ngx.SKCoordinate;

/** Where the user follows a route from: the first advice's turn is taken from the bearing out of this point. */
public class Orientation extends SKCoordinate {

    public Orientation(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
