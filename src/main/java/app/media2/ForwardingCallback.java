package app.media2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.media.ExecutorHub;
import app.search.TripTask;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

/**
 * The geofences' removal succeeded: target is the GeofenceManager, value the completer handed to
 * the trip task that follows. The media session callbacks that the shrinker had merged in here
 * stay out: media3 holds its own.
 */
public final class ForwardingCallback implements OnSuccessListener {
    public final int index;
    public final Object target;
    public final Object value;

    public ForwardingCallback(Object target, int index, Object value) {
        this.target = target;
        this.index = index;
        this.value = value;
    }

    public ForwardingCallback(Object target, Object value, int index) {
        this.target = target;
        this.value = value;
        this.index = index;
    }

    @Override
    public void onSuccess(Object o) {
        GeofenceManager service = (GeofenceManager)this.target;
        ArrayList geofences = service.geofenceIds;
        // The cached geofence IDs are cleared only if the list exists. A null list is left as
        // null.
        if (geofences != null) {
            geofences.clear();
        }
        // The previous scheduledTask is handed to replaceLoad, and whatever it returns becomes the
        // new scheduledTask.
        service.scheduledTask = ExecutorHub.replaceLoad(
                new TripTask(service, this.index, (CallbackToFutureAdapter.Completer)this.value, 10),
                service.scheduledTask);

    }
}
