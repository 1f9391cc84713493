/*
 * Holds an enabled flag and a message for one itinerary option.
 */
package app.itinerary4;

public final class ItineraryOption {
    public boolean enabled;
    public String message;
}
