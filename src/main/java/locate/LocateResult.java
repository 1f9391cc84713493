package locate;

import app.bounds.BoundsFilter;

/**
 * What the locate screen's search of its address found (BackgroundTask type 15): the map of the
 * guide that holds the address, whether the search ran, and whether the selected guide filters by
 * city area (then the address was geocoded).
 */
public final class LocateResult {
    public BoundsFilter mapDefinition;
    public boolean resolved;
    public boolean hasCityFilter;
}
