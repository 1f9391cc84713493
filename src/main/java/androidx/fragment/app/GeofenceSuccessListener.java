package androidx.fragment.app;

import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.gms.tasks.OnSuccessListener;

import app.location.geofence.GeofenceManager;
import app.location.geofence.GeofenceRegisterTask;
import app.media.BasePlayer;
import app.media.ExecutorHub;

/**
 * The geofence manager's success listener. Kind 2: the fences of the last position are removed,
 * so the position is kept as the manager's last one, the issue flag that held registration back
 * is cleared and the fences around the new position are built and registered in the background;
 * the registration resolves the completer.
 */
public final class GeofenceSuccessListener implements OnSuccessListener<Object> {
    public final int kind;
    public final GeofenceManager manager;
    public final BasePlayer preferences;
    public final Location location;
    public final CallbackToFutureAdapter.Completer completer;

    public GeofenceSuccessListener(GeofenceManager manager, BasePlayer preferences, Location location, CallbackToFutureAdapter.Completer completer, int kind) {
        this.manager = manager;
        this.preferences = preferences;
        this.location = location;
        this.completer = completer;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 2) {
            manager.lastLocation = location;
            preferences.putBooleanPref("IS_GEOFENCE_AS_ISSUE", false);
            manager.registrationFuture = ExecutorHub.replaceLoad(
                    new GeofenceRegisterTask(manager, location, completer), manager.registrationFuture);
        }
    }
}
