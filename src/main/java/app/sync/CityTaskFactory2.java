package app.sync;

import app.database.GuideDataStore;

import bolts.Continuation;
import bolts.Task;

import callbacks.TaskCallback;

import com.velbevik.workers.BaseWorker;

/**
 * The step that stores a city's subject main file (its places), while the worker runs, as
 * ProgressStep stores a guide data file; the callback is then told.
 */
public final class CityTaskFactory2 implements Continuation {
    public final TaskCallback callback;
    public final String cityKey;
    public final Integer cityId;
    public final Integer subjectId;
    public final BaseWorker worker;
    public final GuideDataStore store;

    public CityTaskFactory2(TaskCallback callback, String cityKey, Integer cityId, Integer subjectId,
                            BaseWorker worker, GuideDataStore store) {
        this.callback = callback;
        this.cityKey = cityKey;
        this.cityId = cityId;
        this.subjectId = subjectId;
        this.worker = worker;
        this.store = store;
    }

    @Override
    public Object then(Task task) throws Exception {
        if (worker.isRunning()) {
            ProgressStep.saveRows((String) task.getResult(), store);
            callback.onFinished();
        }
        return null;
    }
}
