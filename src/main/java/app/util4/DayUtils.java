package app.util4;

import android.content.Context;
import android.content.pm.PackageManager;

import java.time.LocalDateTime;

/** Where a date falls among a trip's days, and whether pictures can be taken here. */
public final class DayUtils {

    private DayUtils() {
    }

    /** The index of the day that the date falls on, or the whole days from the first day to it; 0 without days. */
    public static int findDayIndex(LocalDateTime date, LocalDateTime[] days) {
        return days == null ? 0 : util.AppUtils.getDayNumber(date, days);
    }

    /** The index of the day whose span holds the date, counted on past the last day or back before the first. */
    public static int findDayDestinationIndex(LocalDateTime date, LocalDateTime[] days) {
        return util.AppUtils.getDayIndex(date, days);
    }

    /** True when the device has a camera, so a picture can be taken as well as picked. */
    public static boolean hasMediaPermission(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
