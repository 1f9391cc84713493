package app.sync;

import app.database.GuideDataStore;

import bolts.Continuation;
import bolts.Task;

/**
 * The step after a guide's main file (mode 2, run whatever its outcome) or its articles (after
 * they were stored): the rows written so far are committed (the store's batch is finished) and
 * the task is handed on unchanged.
 */
public final class FlightDetailsFragment implements Continuation {
    public final GuideDataStore store;
    public final String cityId;
    public final int mode;

    public FlightDetailsFragment(String cityId, GuideDataStore store) {
        this(store, cityId, 0);
    }

    public FlightDetailsFragment(GuideDataStore store, String cityId, int mode) {
        this.store = store;
        this.cityId = cityId;
        this.mode = mode;
    }

    @Override
    public Object then(Task task) {
        store.finishBatch();
        return task;
    }
}
