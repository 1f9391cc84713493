package app.location.worker;

import app.location4.LocationCheckStrategy;
import app.location4.MultiModeLocationStrategy;
import app.location4.TkLocationStrategy;
import androidx.work.ListenableWorker.Result;

import java.util.ArrayList;

public final class LocationTaskState {
    public boolean finished = false;
    public boolean includeGeofence = false;
    public boolean includeHighAccuracy = false;
    public boolean includeLastKnown = false;
    public Result error;

    /**
     * Falls back to Result.failure() when no error was recorded.
     */
    public final Result getError() {
        return error != null ? error : Result.failure();
    }

    /**
     * The result a trip sync pass completes with: the one it recorded (a retry), else success.
     */
    public final Result toResult() {
        return error != null ? error : Result.success();
    }

    /**
     * Fresh strategy instances are built on each call, in fixed flag order: TkLocationStrategy,
     * then mode 1, then mode 0. With no flag set, the list is empty.
     */
    public final ArrayList<LocationCheckStrategy> buildHandlers() {
        ArrayList<LocationCheckStrategy> handlers = new ArrayList<>();

        if (includeGeofence) {
            handlers.add(new TkLocationStrategy());
        }
        if (includeHighAccuracy) {
            handlers.add(new MultiModeLocationStrategy(1));
        }
        if (includeLastKnown) {
            handlers.add(new MultiModeLocationStrategy(0));
        }

        return handlers;
    }
}
