package app.location4;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Build;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.location.worker.TravelHelper;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.EventParams;

import com.google.android.gms.tasks.Task;
import com.velbevik.workers.BaseWorker;

import java.util.concurrent.TimeUnit;

public abstract class LocationCheckStrategy
{

    /**
     * 300,000 ms and 86,400,000 ms respectively.
     */
    public static final long FIVE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(5);
    public static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);


    public abstract boolean isEligible(Context context);

    public abstract void processLocation(Location location, CallbackToFutureAdapter.Completer callback, BaseWorker context);

    public abstract void cancel();

    public abstract boolean shouldStop(Context context);


    /**
     * Checks whether the app has the required location permissions and
     * whether eligibility conditions are met.
     *
     * @param context application context used for permission checks
     * @return {@code true} if location check should be stopped
     */
    public final boolean isBlocked(Context context) {
        // From API 30 on, background location must be granted. Below that, either fine or coarse
        // permission is enough. Permissions are checked before isEligible, whose implementations
        // may write preferences.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!AppUtils.hasBackgroundLocation(context)) {
                return true;
            }
        } else if (!AppUtils.hasPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)
                && !AppUtils.hasPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        }

        return !isEligible(context);
    }


    /**
     * Validates whether a location result contains usable data.
     *
     * @param locationTask result returned from location provider
     * @return {@code true} if location is valid
     */
    public static boolean hasValidLocation(Task<Location> locationTask) {
        // getResult is only reached when the task succeeded. The short-circuit keeps it from being
        // called on a failed task.
        return locationTask.isSuccessful() && !isInvalidLocation(locationTask.getResult());
    }


    /**
     * Basic validation to ensure the returned location is usable.
     *
     * @param location retrieved device location
     * @return {@code true} if location is considered invalid
     */
    public static boolean isInvalidLocation(Location location) {
        // A fix time below 1 (zero or unset) counts as invalid, as do coordinates that
        // TravelHelper rejects.
        return location == null
                || location.getTime() < 1
                || !TravelHelper.isValidLatLng(location.getLatitude(), location.getLongitude());
    }


    /**
     * Builds the tracking parameters for a location response and notifies analytics.
     *
     * @param context active context
     * @param response response message describing the tracking result
     */
    public static void logLocationResponse(Context context, String response) {
        EventParams params = new EventParams();
        params.putParam("action", "lw");
        params.putParam("lw_response", response);
        Analytics.logParams(context, params.bundle);
    }

}
