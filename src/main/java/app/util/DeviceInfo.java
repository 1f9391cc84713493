/*
 * Gathers screen, input and build details once per process on a lazily created shared instance. It
 * also keeps a persistent random identifier for flight notifications. Screen sizes are raised to
 * fixed minimums, and isTablet comes from a density and screen-size heuristic.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import app.common.CommonUtils;

public final class DeviceInfo {
    public final boolean hasKeyboard;

    public final int orientation;
    public final int scaledDialogWidth;
    public final int screenHeight;
    public final int screenWidth;
    public final float density;

    public final String userAgent;

    public static DeviceInfo instance;
    public static String flightNotificationId;
    public final boolean isTablet;

    public DeviceInfo(Context context) {
        Resources res = context.getResources();
        boolean isT;

        if (res != null) {
            try {
                int densityDpi = res.getDisplayMetrics().densityDpi;
                // True at 240 dpi or more. Otherwise a small screen at 120 dpi is excluded, and
                // the rest count only with a large screen layout or more than 480 pixels of width.
                isT = densityDpi >= 240 || (densityDpi != 120 || (res.getConfiguration().screenLayout & 15) != 1)
                        && ((res.getConfiguration().screenLayout & 15) == 3 || res.getDisplayMetrics().widthPixels > 480);
            } catch (Exception ignored) {
                isT = false;
            }
        } else {
            isT = false;
        }
        isTablet = isT;

        this.userAgent = android.support.v4.media.StringHelpers.appendText(new StringBuilder(" OS Version: ").append(Build.VERSION.RELEASE).append("(")
                .append(Build.VERSION.INCREMENTAL).append(")  OS API Level: ").append(Build.VERSION.SDK_INT)
                .append(" Device: ").append(Build.DEVICE).append(" Model (Product): ").append(Build.MODEL).append(" ("),
                Build.PRODUCT, ")");
        DisplayMetrics metrics = CommonUtils.getDisplayMetrics(context);
        // Reported sizes below 1000 by 700 pixels and densities below 1.0 are raised to those
        // minimums.
        this.screenHeight = Math.max(1000, metrics.heightPixels);
        this.screenWidth = Math.max(700, metrics.widthPixels);
        this.density = Math.max(1.0F, metrics.density);

        // A keyboard value of 1 means no keys, so any other value counts as a hardware keyboard.
        this.hasKeyboard = res != null && res.getConfiguration().keyboard != 1;
        this.orientation = res.getConfiguration().orientation;
        // For example, density 2.0 gives 300 pixels.
        this.scaledDialogWidth = (int)(this.density * 150.0F);
    }

    public static DeviceInfo getInstance(Context context) {
        if(instance == null) {
            instance = new DeviceInfo(context);
        }

        return instance;
    }

    /**
     * Read from shared preferences on the first call and then cached. A blank or missing id is
     * replaced by a new UUID and saved with apply, which writes asynchronously.
     */
    public static String getFlightNotificationId(Context context) {
        if(flightNotificationId == null) {
            SharedPreferences preferences = context.getSharedPreferences("flight_notification_click", Context.MODE_PRIVATE);
            flightNotificationId = preferences.getString("RECEIVER_FLIGHT_NOTIFICATION_ID", (String)null);
            if(AppUtils.isBlank(flightNotificationId)) {
                flightNotificationId = AppUtils.generateUuid();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("RECEIVER_FLIGHT_NOTIFICATION_ID", flightNotificationId);
                editor.apply();
            }
        }

        return flightNotificationId;
    }
}
