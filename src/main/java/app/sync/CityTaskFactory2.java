package app.sync;

import app.database.GuideDataStore;

import callbacks.TaskCallback;

import com.velbevik.workers.BaseWorker;

/** The step that stores a city's subject main file (its places): CityTaskFactory with no language. */
public final class CityTaskFactory2 extends CityTaskFactory {

    public CityTaskFactory2(TaskCallback callback, String cityKey, Integer cityId, Integer subjectId,
                            BaseWorker worker, GuideDataStore store) {
        super(callback, cityKey, cityId, subjectId, null, store, worker);
    }
}
