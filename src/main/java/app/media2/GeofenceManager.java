/*
 * Tears down geofences through the Play services GeofencingClient and keeps the state tied to
 * them. removeGeofence clears the enabled preference and removes every geofence tied to the cached
 * broadcast PendingIntent. On success it hands over to ForwardingCallback, which empties
 * geofenceIds and replaces scheduledTask with a new trip task. Failures go to a TaskHandler
 * holding the same completer. The static removeGeofences instead removes by an id list, using its
 * own listeners.
 */
package app.media2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.account.UserPreferences;
import app.handlers.TaskHandler;
import app.util.AppUtils;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.velbevik.receiver.GeofenceBroadcastReceiver;
import com.velbevik.view.ModeDispatcher;

import java.util.ArrayList;
import java.util.concurrent.Future;

public final class GeofenceManager {
    public ArrayList geofenceIds;
    public PendingIntent pendingIntent;
    public Context context;
    public Future scheduledTask;
    public final GeofencingClient geofencingClient;

    public GeofenceManager(Context context) {
        this.geofenceIds = new ArrayList();
        // Keeps the application context, so the cached PendingIntent and later work do not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.geofencingClient = LocationServices.getGeofencingClient(context);
    }

    public static void removeGeofences(ArrayList ids, Context context) {
        // An empty list returns early without creating a client. Any exception thrown while
        // setting up the request is swallowed.
        if (AppUtils.isEmptyList(ids)) {
            return;
        }
        try {
            com.google.android.gms.location.GeofencingClient client =
                    com.google.android.gms.location.LocationServices.getGeofencingClient(context);
            com.google.android.gms.tasks.Task task = client.removeGeofences(ids);

            com.google.android.gms.tasks.OnSuccessListener successListener =
                    new ModeDispatcher(16);
            com.google.android.gms.tasks.Task newTask =
                    task.addOnSuccessListener(successListener);

            com.google.android.gms.tasks.OnFailureListener failureListener =
                    new ModeDispatcher(17);
            newTask.addOnFailureListener(failureListener);
        } catch (Exception e) {
        }
    }

    public static void setGeofenceEnabled(Context context, boolean enabled) {
        UserPreferences.getInstance(context).putBooleanPref("m_user_geo_1_", enabled);
    }

    public final PendingIntent getPendingIntent() {
        // Built once and cached, so each removal refers to the same broadcast to
        // GeofenceBroadcastReceiver, with MODE 1 and request code 0. The flags are
        // PendingIntent.FLAG_MUTABLE and FLAG_UPDATE_CURRENT.
        if (this.pendingIntent != null) {
            return this.pendingIntent;
        }
        Intent intent = new Intent(this.context, GeofenceBroadcastReceiver.class);
        intent.putExtra("MODE", 1);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this.context, 0, intent, 33554432 | 134217728);
        this.pendingIntent = pendingIntent;
        return pendingIntent;
    }

    public final void removeGeofence(int id, CallbackToFutureAdapter.Completer task, Context context) {
        try {
            // The preference is set to false before removal is requested, so it stays false even
            // if the removal fails.
            setGeofenceEnabled(context, false);

            com.google.android.gms.tasks.Task removeTask =
                    geofencingClient.removeGeofences(getPendingIntent());

            com.google.android.gms.tasks.OnSuccessListener successListener =
                    new ForwardingCallback(this, id, task);

            com.google.android.gms.tasks.Task onSuccessTask =
                    removeTask.addOnSuccessListener(successListener);

            com.google.android.gms.tasks.OnFailureListener failureListener =
                    new TaskHandler(context, task);

            onSuccessTask.addOnFailureListener(failureListener);
        } catch (Exception e) {
        }
    }
}
