package app.data;

/** The failure of a job that needs full location access, which the user has not given. */
public final class LocationError extends Exception {

    public LocationError() {
        super("Full location access is needed");
    }

    public static LocationError newInstance() {
        return new LocationError();
    }
}
