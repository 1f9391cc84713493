package app.location.update;

import android.location.Location;

/**
 * A position for the map screens, as their location view model publishes it: the fix, the route
 * step it belongs to (the route's type, the step's index among stepCount, its label and the
 * route's name and id), whether the route shows or is cleared, and whether the map centres on it.
 */
public final class LocationUpdate {
    public Location location;
    public int routeType;
    public int stepIndex;
    public int stepCount;
    public String label;
    public boolean showRoute;
    public String routeName;
    public int routeId;
    public boolean clearRoute;
    public boolean recenter;
}
