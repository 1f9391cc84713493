/*
 * Holds what TripLoadTask mode 0 builds for its onRelease step.
 */
package app.trip.support;

public final class TripItemInfo {
    public boolean isActivity;
    public String json;
    public String itemType;
}
