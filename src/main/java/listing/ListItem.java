package listing;

import com.velbevik.dao.model.container.travel.TravelRole;

/**
 * A row of the booking list: the trip's id, its kind of row, the user's role in it, its booking
 * state and the travelers it is booked for ("first last (email)", one a line).
 */
public final class ListItem {
    public final int id;
    public final int type;
    public final TravelRole role;
    public String name;
    public String identifier;
    public String bookingStatus;
    public String travelers;
    public String dateRange;
    public String tripInfo;
    public int textColor;

    public ListItem(int id, int type, TravelRole role) {
        this.id = id;
        this.type = type;
        this.role = role;
    }
}
