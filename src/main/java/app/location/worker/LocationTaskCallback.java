/*
 * Turns the answer of a fused-location Task into the result of a background work future. A first
 * pass uses the looked-up location when LocationCheckStrategy accepts it, and otherwise asks the
 * fused provider for a current fix, chaining a new instance in mode 1 to handle that answer. Both
 * passes hand the location to the strategies that the shared LocationTaskState builds, and those
 * strategies receive the completer and worker.
 */
package app.location.worker;

import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.location.cancel.LocationCancellationToken;
import app.location4.LocationCheckStrategy;
import androidx.work.ListenableWorker.Result;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.location.BaseLocationWorker;

import java.util.ArrayList;

public final class LocationTaskCallback implements OnCompleteListener {
    // 1 handles the result of a fresh current-location request; any other value handles a first lookup
    public final int mode;
    public final BaseWorker mWorker;
    /**
     * The same completer is passed along the chain and to every strategy, so whichever side
     * completes it decides the work result.
     */
    public final CallbackToFutureAdapter.Completer mCompleter;
    public final LocationTaskState mState;

    public LocationTaskCallback(BaseWorker worker, CallbackToFutureAdapter.Completer completer, LocationTaskState state, int mode) {
        this.mode = mode;
        mWorker = worker;
        mCompleter = completer;
        mState = state;
    }

    /**
     * Used for the chained current-location request: it always yields mode 1 and reuses the
     * caller's state, completer and worker.
     */
    public LocationTaskCallback(LocationTaskState state, CallbackToFutureAdapter.Completer completer, BaseWorker worker) {
        mode = 1;
        mState = state;
        mCompleter = completer;
        mWorker = worker;
    }

    @Override
    public final void onComplete(Task task) {
        switch (mode) {
            case 0:
            default:
                // A stopped worker completes at once with the recorded error, or with failure when
                // none was recorded, and skips any further location work.
                if (mWorker.isStopped()) {
                    mCompleter.set(mState.getError());
                    return;
                }

                if (LocationCheckStrategy.hasValidLocation(task)) {
                    // The list follows the state's include flags in a fixed order (geofence, high
                    // accuracy, last known); with no flag set it is empty and this callback
                    // completes nothing itself.
                    ArrayList<LocationCheckStrategy> strategies = mState.buildHandlers();

                    for (LocationCheckStrategy strategy : strategies) {
                        strategy.processLocation((Location) task.getResult(), mCompleter, mWorker);
                    }

                    return;
                }

                // No usable location yet: request a fresh high-accuracy fix
                int defaultFlags = BaseLocationWorker.INITIAL_VALUE;
                // Sharing mState keeps the include flags and recorded error the same for the
                // second pass.
                LocationServices.getFusedLocationProviderClient(mWorker.getApplicationContext())
                        .getCurrentLocation(
                                100,
                                new LocationCancellationToken()
                        )
                        .addOnCompleteListener(new LocationTaskCallback(mState, mCompleter, mWorker));
                return;

            case 1:
                // This pass checks only whether the task succeeded, not
                // LocationCheckStrategy.hasValidLocation as the first pass does.
                if (task.isSuccessful()) {
                    ArrayList<LocationCheckStrategy> strategies = mState.buildHandlers();

                    for (LocationCheckStrategy strategy : strategies) {
                        strategy.processLocation((Location) task.getResult(), mCompleter, mWorker);
                    }

                    return;
                } else {
                    mCompleter.set(Result.failure());
                }
                return;
        }
    }
}
