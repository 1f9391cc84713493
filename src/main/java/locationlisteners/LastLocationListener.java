package locationlisteners;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import app.location4.LocationCheckStrategy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velbevik.workers.location.BaseLocationWorker;

/**
 * Hands the device's last known location to the worker's location strategy, which finishes the
 * work; without a usable location, or once the worker has no strategy, the work fails.
 */
public final class LastLocationListener implements OnCompleteListener<Location> {

    public final BaseLocationWorker worker;
    public final CallbackToFutureAdapter.Completer completer;
    public final int kind;

    public LastLocationListener(BaseLocationWorker worker, CallbackToFutureAdapter.Completer completer, int kind) {
        this.worker = worker;
        this.completer = completer;
        this.kind = kind;
    }

    @Override
    public void onComplete(@NonNull Task<Location> task) {
        LocationCheckStrategy strategy = worker.locationProvider;
        if (strategy == null || !LocationCheckStrategy.hasValidLocation(task)) {
            completer.set(ListenableWorker.Result.failure());
            return;
        }
        strategy.processLocation(task.getResult(), completer, worker);
    }
}
