package app.trip2;

import android.app.Application;

import app.util.AppUtils;

import app.support2.AppUtils2;

import app.time.TimeUtils;

import app.list.Identifiable;

import java.time.OffsetDateTime;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a travel period associated with a user.
 * Stores metadata such as start and end dates, name, visits, and unique identifiers.
 */
public final class TravelPeriod implements Identifiable {

    /**
     * Identity for equals and list diffing is id together with userId; the remaining fields only
     * affect areContentsTheSame.
     */
    public final int id;
    public final String name;
    public final OffsetDateTime startDate;
    public final OffsetDateTime endDate;
    /**
     * the formatted start and end dates of the period
     */
    public String dateRange;

    public final int userId;

    /**
     * raw visits
     */
    public  final JSONArray visits;

    /**
     * A unique identifier for this travel period.
     */
    public final String identifier;

    /**
     * Constructs a {@code TravelPeriod} from a JSON object.
     *
     * @param res the JSON object containing travel period data
     * @param app the application instance used for date formatting
     */
    public TravelPeriod(JSONObject res, Application app) {
        id = AppUtils.optIntFromJson(-1, "id", res);
        name = res.optString("name");
        startDate = AppUtils2.parseOffsetDateTime(res.optString("start_date"));
        endDate = AppUtils2.parseOffsetDateTime(res.optString("end_date"));
        // dateRange is left null unless both dates are present and parse, so readers must handle
        // null.
        if (startDate != null && endDate != null) {
            // Both ends use the same long date format, joined by a bare hyphen with no spaces
            // around it.
            dateRange = startDate.format(AppUtils.getLongDateFormatterPlain(app)) + "-"
                    + endDate.format(AppUtils.getLongDateFormatterPlain(app));
        }
        // optInt yields 0 when user_id is missing, and optString below yields an empty string for
        // a missing identifier.
        userId = res.optInt("user_id");
        // visits is null when the key is absent or is not an array.
        visits = res.optJSONArray("visits");
        identifier = res.optString("identifier");
    }

    /**
     * Returns the unique identifier of the travel period.
     *
     * @return the ID
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * Computes a hash code from the fields that equals compares.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, userId);
    }

    /**
     * Checks equality based on ID and user ID.
     *
     * @param o the object to compare
     * @return {@code true} if both objects represent the same travel period
     */
    @Override
    public boolean equals(Object o) {
        // The exact class must match, so no subclass or other Identifiable is ever equal.
        if (o == null || o.getClass() != TravelPeriod.class) {
            return false;
        }
        final var t = (TravelPeriod) o;
        return id == t.id && userId == t.userId;
    }

    /**
     * Checks whether the contents of this travel period are the same as another object.
     *
     * @param o the object to compare
     * @return {@code true} if all relevant fields match
     */
    @Override
    public boolean areContentsTheSame(Object o) {
        if (o.getClass() != TravelPeriod.class) {
            return false;
        }
        final var t = (TravelPeriod) o;
        // Dates are compared as instants, so the same moment written with different offsets still
        // counts as unchanged.
        return id == t.id &&
                userId == t.userId &&
                TimeUtils.isSameInstant(startDate, t.startDate) &&
                TimeUtils.isSameInstant(endDate, t.endDate) &&
                Objects.equals(name, t.name) &&
                Objects.equals(identifier, t.identifier) &&
                Objects.equals(visits, t.visits);
    }
}
