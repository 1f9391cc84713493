package misc;

import android.content.Context;

import app.util.AppUtils;

import java.time.OffsetDateTime;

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
}
