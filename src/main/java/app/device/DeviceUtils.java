package app.device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import java.time.LocalDate;
import java.time.ZoneOffset;

/** The device's network, clock, keyboard and list helpers. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean hasInternetConnection(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static long currentEpochSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The epoch seconds at which today began, in UTC as the stored dates are. */
    public static long currentDayTimestamp() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static void hideKeyboardIfVisible(Activity activity) {
        app.util4.AppUtils.hideKeyboardIfVisible(activity);
    }

    /** Lays the list out in spanCount columns, from the bottom up with reverse. */
    public static void setupRecyclerView(RecyclerView list, boolean reverse, int spanCount, Context context) {
        list.setLayoutManager(new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, reverse));
    }
}
