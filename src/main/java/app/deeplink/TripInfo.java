package app.deeplink;

import app.ancillary.AncillaryModel;

import com.velbevik.dao.model.container.travel.TravelRole;

import java.time.OffsetDateTime;

/**
 * The trip an itinerary shows, as read from the database: its dates, the user's role in it and what its
 * itinerary offers (welcome and info rows, the ancillary offer, the map source, check-in, editing).
 */
public final class TripInfo {
    public int tripId;
    /** The kind of travel; 4 and 5 are not standard trips and are laid out without day splitting. */
    public int travelType;
    public TravelRole role;
    /** Start and end of the trip, and of the dates the itinerary is laid out against. */
    public OffsetDateTime[] tripDates;
    public OffsetDateTime[] referenceDates;
    public int itemCount;
    public boolean isCached;
    public boolean isAvailable;
    public boolean isFavorite;
    public boolean editable;
    public boolean checkinEnabled;
    public boolean includeVisitDays;
    public boolean showWelcomeRow;
    public boolean showInfoRow;
    public boolean ancillaryEnabled;
    public boolean ancillaryShown;
    public AncillaryModel ancillary;
    public boolean showMapSource;
    public int mapSourceId;
    public String mapSourceName;
}
