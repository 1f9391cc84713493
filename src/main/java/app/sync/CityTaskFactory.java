package app.sync;

import app.database.GuideDataStore;

import bolts.Continuation;
import bolts.Task;

import callbacks.TaskCallback;

import com.velbevik.workers.BaseWorker;

/**
 * The step that stores a city's subject file in one language (its places' texts; no language for
 * its main file), while the worker runs, as ProgressStep stores a guide data file; the callback is
 * then told.
 */
public class CityTaskFactory implements Continuation {
    public final TaskCallback callback;
    public final String cityKey;
    public final Integer cityId;
    public final Integer subjectId;
    public final String language;
    public final GuideDataStore store;
    public final BaseWorker worker;

    public CityTaskFactory(TaskCallback callback, String cityKey, Integer cityId, Integer subjectId, String language,
                           GuideDataStore store, BaseWorker worker) {
        this.callback = callback;
        this.cityKey = cityKey;
        this.cityId = cityId;
        this.subjectId = subjectId;
        this.language = language;
        this.store = store;
        this.worker = worker;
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
