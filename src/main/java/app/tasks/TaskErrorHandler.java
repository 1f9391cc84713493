package app.tasks;

import app.database.GuideDataStore;

import bolts.Continuation;
import bolts.Task;

/**
 * A step of a guide data download chain that runs whatever the step before it gave: after a failure
 * the store's write batch, which the failed step may have left open, is finished. The task is handed
 * on unchanged, so the steps after it still see the failure.
 */
public final class TaskErrorHandler implements Continuation<Object, Task<Object>> {
    public final GuideDataStore store;

    public TaskErrorHandler(GuideDataStore store) {
        this.store = store;
    }

    @Override
    public Task<Object> then(Task<Object> task) {
        if (task.isFaulted() || task.isCancelled()) {
            store.finishBatch();
        }
        return task;
    }
}
