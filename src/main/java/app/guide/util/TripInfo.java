/*
 * Result of TripLoadTask mode 1: trip name and update flag.
 */
package app.guide.util;

public final class TripInfo {
    public String name;
    public boolean hasUpdates;
}
