package app.common;

import android.content.Context;
import android.util.DisplayMetrics;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;

import app.util.AppUtils;

/**
 * Day arithmetic on trip dates, the clock, the screen's metrics and the network state.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** Calendar days from the first date to the second, each taken in its own offset. */
    public static long daysBetweenDates(OffsetDateTime start, OffsetDateTime end) {
        return ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate());
    }

    public static Duration durationBetween(LocalDateTime start, LocalDateTime end) {
        return Duration.between(start, end);
    }

    public static LocalDateTime startOfDay(LocalDateTime dateTime) {
        return dateTime.toLocalDate().atStartOfDay();
    }

    /** The start of the date's day in its own offset, as a local time of this device's zone. */
    public static LocalDateTime startOfOffsetDay(OffsetDateTime dateTime) {
        return dateTime.toLocalDate().atStartOfDay();
    }

    public static long currentEpochSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean hasInternetConnection(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
