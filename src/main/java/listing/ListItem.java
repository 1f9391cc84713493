package listing;

import app.list.Identifiable;

import com.velbevik.dao.model.container.travel.TravelRole;

import java.util.Objects;

/**
 * A row of the booking list: the trip's id, its kind of row, the user's role in it, its booking
 * state and the travelers it is booked for ("first last (email)", one a line).
 */
public final class ListItem implements Identifiable {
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

    @Override
    public int getId() {
        return id;
    }

    /** The same row shows the same name, state, dates, travelers and colour. */
    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof ListItem)) {
            return false;
        }
        ListItem row = (ListItem) other;
        return Objects.equals(name, row.name) && Objects.equals(bookingStatus, row.bookingStatus)
                && Objects.equals(dateRange, row.dateRange) && Objects.equals(travelers, row.travelers)
                && textColor == row.textColor;
    }
}
