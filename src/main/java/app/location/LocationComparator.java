package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import app.action.ActionHelper;
import app.bounds.BoundsFilter;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.util2.AppHelper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

/**
 * Gets the device's position for the screens: one fix for a request code, handed back to the
 * screen's LocationCallbacks, or updates to a LocationCallback. Google's fused provider answers
 * when Play services are there; else the platform's last known position is used.
 */
public final class LocationComparator {

    /** A move shorter than this, in metres, does not count as a new position. */
    public static final float MIN_MOVE_METERS = 50f;

    /** The interval of the position updates, in milliseconds. */
    public static final long UPDATE_INTERVAL_MILLIS = 10_000L;

    private LocationComparator() {
    }

    /**
     * Gets one position for the screen, which is told of the wait when showWaiting, and of a
     * position outside the selected guide's map when checkBounds. Nothing is asked without the
     * location access (ActionHelper asks for it) or once the screen is gone.
     */
    @SuppressLint("MissingPermission")
    public static void request(int requestCode, boolean showWaiting, boolean checkBounds, LifecycleOwner host) {
        Context context = GuideDataUtils.getContextOf(host);
        if (context == null || GuideDataUtils.isOwnerFinished(host) || !ActionHelper.hasAccess(context, false)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (showWaiting && host instanceof LocationCallbacks) {
            ((LocationCallbacks) host).onLocationWaitingStart(requestCode);
        }
        try {
            LocationServices.getFusedLocationProviderClient(appContext)
                    .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                    .addOnSuccessListener(location -> deliver(requestCode, showWaiting, checkBounds,
                            location != null ? location : lastKnownLocation(appContext), host))
                    .addOnFailureListener(e -> deliver(requestCode, showWaiting, checkBounds, lastKnownLocation(appContext), host));
        } catch (RuntimeException e) {
            deliver(requestCode, showWaiting, checkBounds, lastKnownLocation(appContext), host);
        }
    }

    private static void deliver(int requestCode, boolean showWaiting, boolean checkBounds, Location location, LifecycleOwner host) {
        if (GuideDataUtils.isOwnerFinished(host) || !(host instanceof LocationCallbacks)) {
            return;
        }
        LocationCallbacks callbacks = (LocationCallbacks) host;
        if (showWaiting) {
            callbacks.onLocationWaitingEnd(requestCode);
        }
        if (location == null) {
            return;
        }
        LastKnownLocation.INSTANCE.location = location;
        if (checkBounds) {
            BoundsFilter bounds = AppHelper.getCurrentBounds(DatabaseHelper2.getInstance(GuideDataUtils.getContextOf(host)));
            if (bounds != null && !bounds.contains(location)) {
                callbacks.onLocationOutOfBound(requestCode, location);
                return;
            }
        }
        callbacks.onLocationReceived(requestCode, location);
    }

    /** The newest position the platform knows, from any of its providers; null when none. */
    @SuppressLint("MissingPermission")
    public static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return best;
            }
        }
        return best;
    }

    /** Starts position updates to the callback, with the location access only. */
    @SuppressLint("MissingPermission")
    public static LocationRequest requestUpdates(LocationCallback callback, LifecycleOwner host) {
        Context context = GuideDataUtils.getContextOf(host);
        if (callback == null || context == null || !ActionHelper.hasAccess(context, false)) {
            return null;
        }
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_MILLIS)
                .setMinUpdateDistanceMeters(MIN_MOVE_METERS / 5)
                .build();
        try {
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(request, callback, Looper.getMainLooper());
        } catch (RuntimeException e) {
            return null;
        }
        return request;
    }

    public static void stopUpdates(LocationCallback callback, Context context) {
        if (callback == null || context == null) {
            return;
        }
        try {
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(callback);
        } catch (RuntimeException ignored) {
        }
    }

    /** Whether the new position is worth using: the first one, or one MIN_MOVE_METERS away. */
    public static boolean hasMovedEnough(Location last, Location current, Object host) {
        if (current == null) {
            return false;
        }
        return last == null || last.distanceTo(current) >= MIN_MOVE_METERS;
    }
}
