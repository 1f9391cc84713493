/*
 * Runs once the language list is available, starting the city's main-file download and then
 * handing control to CityDataSyncTask in mode 1. The incoming task's result is itself a task whose
 * result is the array of language codes. If the worker is still running it advances progress,
 * downloads the main file through a chain of success, error-handling and finisher steps, reloads
 * the city through PreviewPoiContinuation mode 1, and last runs the per-city sequence with the
 * same progress array, params and store.
 */
package app.sync;

import app.city.CityRequestParams;
import app.database.GuideDataStore;
import app.tasks.TaskErrorHandler;
import app.tasks.TaskFinisher;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import java.util.HashMap;

public final class CityLoadContinuation implements Continuation {
    public final CityLoader loader;
    public final BaseWorker worker;
    public final String cityId;
    public final boolean fetchAll;
    public final boolean fetchCity;
    public final boolean fetchPreview;
    public final boolean fetchGuide;
    public final String language;
    /**
     * Passed to each download in the position CityDataSyncTask uses for its language field, and
     * forwarded to CityDataSyncTask as its currency argument.
     */
    public final String currency;
    public final HashMap params;
    public final double[] progress;
    public final CityRequestParams session;
    public final GuideDataStore store;

    public CityLoadContinuation(CityLoader loader, BaseWorker worker, String cityId, boolean fetchAll, boolean fetchCity, boolean fetchPreview, boolean fetchGuide, String language, String currency, HashMap params, double[] progress, CityRequestParams session, GuideDataStore store) {
        this.loader = loader;
        this.worker = worker;
        this.cityId = cityId;
        this.fetchAll = fetchAll;
        this.fetchCity = fetchCity;
        this.fetchPreview = fetchPreview;
        this.fetchGuide = fetchGuide;
        this.language = language;
        this.currency = currency;
        this.params = params;
        this.progress = progress;
        this.session = session;
        this.store = store;
    }

    @Override
    public final Object then(Task task) {
        this.loader.getClass();
        BaseWorker worker = this.worker;
        // A stopped worker skips everything, including all later stages, and the step returns
        // null.
        if (worker.isRunning()) {
            String[] languagesArray = (String[])((Task) task.getResult()).getResult();
            double[] progress = this.progress;
            progress[1] = progress[1] + 1.0;
            worker.onLocationUpdate(progress);

            // The two trailing onSuccessTask steps run only when every step before them ends
            // without fault; TaskErrorHandler and TaskFinisher are attached with continueWithTask
            // and so also run after a failed download.
            HashMap params = this.params;
            (TripHelper.downloadFile(this.loader.main, -1, this.cityId, "main", null, -1, -1, false,
                  this.currency, params).onSuccessTask((Continuation) new ProgressStep(this.store, 19)).continueWithTask((Continuation)new TaskErrorHandler(this.store))).continueWithTask((new FlightDetailsFragment(this.store, this.cityId, 2)))
            .continueWithTask((
                  new TaskErrorHandler(this.store))).continueWithTask((Continuation)new TaskFinisher(this.loader.main, -1, null, false, -1, -1, "main", this.cityId, this.params, this.store)).onSuccessTask((Continuation)new PreviewPoiContinuation(this.cityId, this.fetchCity, this.store, 1)).onSuccessTask(new CityDataSyncTask(this.loader, this.cityId, this.language, this.fetchAll, this.fetchCity, this.fetchPreview, this.fetchGuide, this.params, languagesArray, this.session, progress, worker, this.currency, this.store));
        }

        return null;
    }
}
