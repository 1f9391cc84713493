package app.tripmodel;

import app.image.ImageRef;

import com.velbevik.dao.model.container.travel.TravelRole;

/**
 * A row of the trip list: the trip's id, its kind of row (1 the next trip, 2 a later one, 3 a past
 * one), the user's role in it, and the texts and colour the row shows.
 */
public final class TripItem {
    public final long tripId;
    public final int type;
    public final TravelRole role;
    public String name;
    public String identifier;
    public int bookingStatus;
    public int creatorId;
    public String dateRange;
    public String daysUntilText;
    public String subtitle;
    public int textColor;
    /** The trip's picture; none is stored for a trip, so its row shows no picture. */
    public ImageRef image;

    public TripItem(long tripId, int type, TravelRole role) {
        this.tripId = tripId;
        this.type = type;
        this.role = role;
    }
}
