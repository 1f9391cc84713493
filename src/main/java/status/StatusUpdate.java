package status;

import app.tripdetails.TripDetails;

/**
 * The state of the trip that the itinerary screen shows: the trip's info (its editing rights,
 * items, type and dates), whether the add menu is to be rebuilt, and the itinerary's item count.
 */
public final class StatusUpdate {

    public TripDetails tripInfo;
    public boolean updateFab;
    public int itemCount;
}
