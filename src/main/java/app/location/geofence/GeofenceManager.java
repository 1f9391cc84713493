/*
 * Decides, for each new location, whether the geofences should be rebuilt, and if so removes those
 * registered under a shared broadcast PendingIntent before handing on to a
 * GeofenceSuccessListener. The completer gets a failure Result when geofencing is off, when
 * IS_GEOFENCE_AS_ISSUE is already set, or when fences are registered and the device has moved less
 * than half the fence radius from lastLocation. The client, context, cached PendingIntent and
 * geofences list are also read and written by GeofenceRegisterTask.
 */
package app.location.geofence;

import app.media.BasePlayer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.GeofenceSuccessListener;

import app.support.TaskDispatcher;

import app.util.AppSettings;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.velbevik.receiver.GeofenceBroadcastReceiver;

import app.account.UserPreferences;

import java.util.ArrayList;
import java.util.concurrent.Future;

import androidx.work.ListenableWorker;

public final class GeofenceManager {

    public final GeofencingClient client;
    public Context context;
    public Location lastLocation;
    public Future registrationFuture;
    public ArrayList<Geofence> geofences = new ArrayList<>();
    public PendingIntent pendingIntent;

    public GeofenceManager(Context context) {
        this.context = context.getApplicationContext();
        client = LocationServices.getGeofencingClient(context);
        lastLocation = null;
    }

    public final void updateLocation(Location location, CallbackToFutureAdapter.Completer completer) {
        try {
            BasePlayer userPreferences = UserPreferences.getInstance(context);

            if (!userPreferences.getBooleanPref("IS_GEOFENCE_ACTIVATED", false)) {
                completer.set(ListenableWorker.Result.failure());
                return;
            }

            if (userPreferences.getBooleanPref("IS_GEOFENCE_AS_ISSUE", false)) {
                completer.set(ListenableWorker.Result.failure());
                return;
            }

            // The radius is never below 10 metres: a stored 100 gives 100, and a stored 4 gives
            // 10.
            float distance = Math.max(10, userPreferences.getFloatPref("GEOFENCE_RADIUS_KEY", AppSettings.getInstance(context).maxDistance));

            boolean isGeofenceRegistered = userPreferences.getBooleanPref("IS_GEOFENCE_REGISTRED", false);
            // Example: with a radius of 100 and fences already registered, a move of 40 metres
            // from lastLocation is under 50, so the call ends with failure.
            if (isGeofenceRegistered && distance > 0
                    && lastLocation != null && lastLocation.distanceTo(location) < (distance / 2.0f)) {
                completer.set(ListenableWorker.Result.failure());
                return;
            }
            // The flag is set before removal starts, and GeofenceRegisterTask only collects fences
            // while it is false.
            userPreferences.putBooleanPref("IS_GEOFENCE_AS_ISSUE", true);

            // GeofenceRegisterTask builds the same PendingIntent, with the same receiver, request
            // code 0 and flags, so removal and later addition use one PendingIntent. FLAG_MUTABLE
            // lets location services add the event data.
            PendingIntent pendingIntent = this.pendingIntent;
            if (pendingIntent == null) {
                Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                this.pendingIntent = pendingIntent;
            }
            // Removing by PendingIntent drops every fence registered with it, and both listeners
            // get the completer.
            client.removeGeofences(pendingIntent)
                    .addOnSuccessListener(new GeofenceSuccessListener(this, userPreferences, location, completer, 2))
                    .addOnFailureListener(
                            new TaskDispatcher(GeofenceManager.this, completer, 19)
                    );
        } catch (Exception e) {
            // Failures while starting the update are ignored.
        }
    }
}
