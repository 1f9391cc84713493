package app.common;

import org.json.JSONObject;

import java.time.LocalDateTime;

/**
 * Date and check-in helpers of the calendar and check-in actions.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The earlier of two times. */
    public static LocalDateTime minDateTime(LocalDateTime first, LocalDateTime second) {
        return second.isBefore(first) ? second : first;
    }

    /** The later of two times. */
    public static LocalDateTime maxDateTime(LocalDateTime first, LocalDateTime second) {
        return second.isAfter(first) ? second : first;
    }

    /** Epoch seconds of a local time read as UTC wall time, as the app stores its times; -1 for none. */
    public static long toEpochSeconds(LocalDateTime dateTime) {
        return util.AppUtils.toEpochSecond(dateTime);
    }

    /** How many hours before departure the airline opens the check-in; 24 when it does not say. */
    public static int getPreCheckInHours(JSONObject transport) {
        return util.AppUtils.getPreCheckInTime(transport);
    }
}
