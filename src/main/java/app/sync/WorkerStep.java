package app.sync;

import app.database.GuideDataStore;

import bolts.Task;
import bolts.Continuation;

import com.velbevik.workers.BaseWorker;

/**
 * A step of a guide data download that runs only while its worker runs: built (worker, store) it
 * hands the downloaded file on to the next step; built (store, worker) it stores the file (the
 * languages' texts) as ProgressStep does. A stopped worker's step cancels the rest of its chain.
 */
public final class WorkerStep implements Continuation {
    public final BaseWorker worker;
    public final GuideDataStore store;
    public final boolean stores;

    public WorkerStep(BaseWorker worker, GuideDataStore store) {
        this.worker = worker;
        this.store = store;
        this.stores = false;
    }

    public WorkerStep(GuideDataStore store, BaseWorker worker) {
        this.worker = worker;
        this.store = store;
        this.stores = true;
    }

    @Override
    public Object then(Task task) throws Exception {
        if (!worker.isRunning()) {
            return Task.cancelled();
        }
        if (!stores) {
            return task;
        }
        ProgressStep.saveRows((String) task.getResult(), store);
        return null;
    }
}
