package app.tripdetails;

import java.time.OffsetDateTime;
import java.util.ArrayList;

/**
 * The main trip's details for a day: its dates, travel type, destinations (their guide SKUs), whether
 * it has several destinations, whether the user may edit its itinerary and whether a destination has
 * genius guide items.
 */
public final class TripDetails {
    public OffsetDateTime startDate;
    public OffsetDateTime endDate;
    public int travelType;
    public ArrayList<String> destinations;
    public boolean multiDestination;
    public boolean canEditItinerary;
    public boolean hasGuideItems;
}
