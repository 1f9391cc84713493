package app.location4;

import android.content.Context;
import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.account.UserPreferences;
import app.api.ApiResponse;
import app.api.TravelApi;
import app.database.DatabaseHelper2;
import app.deeplink.ManageFlightInfo;
import app.location.LastKnownLocation;
import app.location.geofence.GeofenceManager;
import app.media.ExecutorHub;
import app.media.BasePlayer;
import app.util.AppUtils;
import app.util.BoundTask;
import app.util.PrivatePrefs;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import androidx.work.ListenableWorker;

import java.util.Objects;
import java.util.concurrent.Future;

/**
 * One strategy for three modes: 0 uses geofences, 1 uses geotriggers, and any other value runs a
 * plain background load. handler holds a GeofenceManager, the geotriggers' (media2) one or a Future to match
 * the mode. The casts rely on mode being final.
 */
public final class MultiModeLocationStrategy extends LocationCheckStrategy {

    /**
     * Equal to GEOFENCE, so the default mode uses geofences, not the default branch.
     */
    public static final int DEFAULT_MODE = 0;

    private static final int GEOFENCE = 0;

    private static final int ENABLED_GEOTRIGGER = 1;

    public final int mode;

    public Object handler;

    /** The answer code of the last send of execute, -450 when there was no recent fix to send. */
    public static int lastCode;

    public MultiModeLocationStrategy(int mode) {
        this.mode = mode;
    }


    /**
     * Always eligible in every mode. Gating happens in processLocation and shouldStop instead.
     */
    @Override
    public final boolean isEligible(Context context) {

        switch (mode) {

            case GEOFENCE:
                return true;

            case ENABLED_GEOTRIGGER:
                return true;

            default:
                return true;
        }
    }


    @Override
    public final void processLocation(Location location, CallbackToFutureAdapter.Completer callback, BaseWorker context) {

        switch (mode) {

            case GEOFENCE: {

                if (!context.isRunning()) {
                    callback.set(ListenableWorker.Result.failure());
                    return;
                }

                Objects.toString(location);

                try {

                    final Context appContext = context.getApplicationContext();

                    // Requires full location access and the user's geofence setting. A null
                    // location is reported as an error.
                    if (!AppUtils.hasFullLocationAccess(appContext)) {
                        callback.set(ListenableWorker.Result.failure());
                        return;
                    }

                    boolean geofenceActivated = UserPreferences.getInstance(appContext)
                            .getBooleanPref("IS_GEOFENCE_ACTIVATED", Boolean.FALSE);

                    if (!geofenceActivated || location == null) {
                        Objects.toString(location);
                        callback.set(ListenableWorker.Result.failure());
                        return;
                    }

                    if (isInvalidLocation(location)) {
                        return;
                    }

                    // Stored as the last known location before the manager receives it.
                    LastKnownLocation.INSTANCE.location = location;

                    // Created once and reused across calls until cancel drops it.
                    if (handler == null) {
                        handler = new GeofenceManager(appContext);
                    }

                    ((GeofenceManager) handler).updateLocation(location, callback);


                } catch (Exception ignored) {

                }

                break;
            }

            case ENABLED_GEOTRIGGER: {

                if (!context.isRunning()) {
                    callback.set(ListenableWorker.Result.failure());
                    return;
                }

                Objects.toString(location);

                try {

                    final Context appContext = context.getApplicationContext();

                    if (!AppUtils.hasFullLocationAccess(appContext)) {
                        callback.set(ListenableWorker.Result.failure());
                        return;
                    }

                    // Same gating as the geofence mode, but under its own setting key.
                    boolean enabled = UserPreferences.getInstance(appContext)
                            .getBooleanPref("m_user_geo_1_", Boolean.FALSE);

                    if (!enabled || location == null) {
                        Objects.toString(location);
                        callback.set(ListenableWorker.Result.failure());
                        return;
                    }

                    if (isInvalidLocation(location)) {
                        return;
                    }

                    if (handler == null) {
                        handler = new app.media2.GeofenceManager(appContext);
                    }

                    int mainVoyageId = TripHelper.getMainTripId(DatabaseHelper2.getInstance(appContext));

                    ((app.media2.GeofenceManager) handler).removeGeofence(mainVoyageId, callback, appContext);


                } catch (Exception ignored) {

                }

                break;
            }

            default:

                if (!context.isRunning()) {
                    callback.set(ListenableWorker.Result.failure());
                    return;
                }

                final Context appContext = context.getApplicationContext();

                // Only this mode needs a network connection.
                if (!app.util4.AppUtils.hasInternetConnection(appContext)) {
                    callback.set(ListenableWorker.Result.failure());
                    return;
                }

                // The fix is kept as the last known location, which execute sends.
                LastKnownLocation.INSTANCE.location = location;
                // The earlier future is read before handler is replaced by the new one.
                final Future previous = (Future) handler;

                handler = ExecutorHub.replaceLoad(
                        new BoundTask(this, appContext, location, context, callback),
                        previous
                );

                break;
        }
    }


    /**
     * The world-aware mode's step: sends the recent fix (under a minute old) to the server. True when
     * the server took it.
     */
    public final boolean execute(Context context) {
        Location location = LastKnownLocation.INSTANCE.getRecentLocation();
        if (location == null) {
            lastCode = -450;
            return false;
        }
        ApiResponse response = TravelApi.sendLocation(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime() / 1000L, context);
        lastCode = response == null ? ApiResponse.NO_ANSWER : response.code;
        return ApiResponse.isOk(response);
    }

    @Override
    public final void cancel() {

        switch (mode) {

            case GEOFENCE: {

                // There is nothing to release if no location was handled since the last cancel.
                if (handler == null) {
                    break;
                }

                GeofenceManager manager = (GeofenceManager) handler;

                ExecutorHub.cancelFuture(manager.registrationFuture);
                manager.registrationFuture = null;

                // Drops the manager's intent, context, geofence list and last location, then the
                // handler itself. The next fix therefore builds a new manager.
                manager.pendingIntent = null;
                manager.context = null;

                if (manager.geofences != null) {
                    manager.geofences.clear();
                    manager.geofences = null;
                }

                manager.lastLocation = null;
                handler = null;
                break;
            }

            case ENABLED_GEOTRIGGER: {

                if (handler == null) {
                    break;
                }

                app.media2.GeofenceManager manager = (app.media2.GeofenceManager) handler;

                // Same teardown for the geotrigger manager's scheduled task, intent, context and
                // id list.
                ExecutorHub.cancelFuture(manager.scheduledTask);
                manager.scheduledTask = null;

                manager.pendingIntent = null;
                manager.context = null;

                if (manager.geofenceIds != null) {
                    manager.geofenceIds.clear();
                    manager.geofenceIds = null;
                }

                handler = null;
                break;
            }

            default: {
                // handler is null here if no load has run. It is cleared afterwards, so the next
                // load passes no earlier future.
                ExecutorHub.cancelFuture(((Future) handler));
                handler = null;
                break;
            }
        }
    }


    @Override
    public final boolean shouldStop(Context context) {

        switch (mode) {

            case GEOFENCE: {

                BasePlayer preferences = UserPreferences.getInstance(context);

                boolean enabled = preferences.getBooleanPref(
                        "IS_GEOFENCE_ACTIVATED",
                        Boolean.FALSE
                );

                if (!enabled) {
                    return true;
                }

                ManageFlightInfo trip = TripHelper.getMainTripInfo(DatabaseHelper2.getInstance(context));

                if (ManageFlightInfo.isEmpty(trip)) {
                    return true;
                }

                // On a restricted or undated trip, the geofence mode calls setTkOn(false) as
                // TkLocationStrategy does. The geotrigger mode below only reports stop.
                if (trip.restricted && PrivatePrefs.getUta(context)!=3) {
                    PrivatePrefs.setTkOn(context,false);
                    return true;
                }

                if (trip.dateRange == null) {
                    PrivatePrefs.setTkOn(context,false);
                    return true;
                }

                return false;
            }

            case ENABLED_GEOTRIGGER: {

                BasePlayer preferences = UserPreferences.getInstance(context);

                boolean enabled = preferences.getBooleanPref(
                        "m_user_geo_1_",
                        Boolean.FALSE
                );

                if (!enabled) {
                    return true;
                }

                ManageFlightInfo trip = TripHelper.getMainTripInfo(DatabaseHelper2.getInstance(context));

                if (ManageFlightInfo.isEmpty(trip)) {
                    return true;
                }

                if (trip.restricted && PrivatePrefs.getUta(context)!=3) {
                    return true;
                }

                if (trip.dateRange == null) {
                    return true;
                }

                return false;
            }

            // The plain-load mode always reports stop, while isEligible still returns true for it.
            default:
                return true;
        }
    }

}
