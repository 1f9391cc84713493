package misc;

import android.content.Context;

import app.util.AppUtils;

import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;

/** Small helpers of the API client: network state and the server's epoch-second times. */
public final class MiscUtils {
    private MiscUtils() {
    }

    public static boolean hasInternetConnection(Context context) {
        return AppUtils.hasInternetConnection(context);
    }

    /** The instant in whole seconds since the epoch, as the server's timestamps are sent. */
    public static long toEpochSeconds(OffsetDateTime dateTime) {
        return dateTime.toEpochSecond();
    }

    /** The calendar days from the first date to the second, each read in its own offset (+1 for the next day). */
    public static long daysBetween(OffsetDateTime from, OffsetDateTime to) {
        return ChronoUnit.DAYS.between(from.toLocalDate(), to.toLocalDate());
    }
}
