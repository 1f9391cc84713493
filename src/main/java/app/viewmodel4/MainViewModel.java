/*
 * An ObserverRegistry whose model is a ContentViewModel; scheduleRefresh posts a trip task for
 * that model on the event thread.
 */
package app.viewmodel4;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;
import app.media.ExecutorHub;
import app.search.TripTask;

public class MainViewModel extends ObserverRegistry {
    public MainViewModel(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new ContentViewModel(application);
    }

    /**
     * Expects the model to exist already: it reads model.application, so a null from get(false)
     * would throw. Passes i and the model's application on to the task.
     */
    public final void scheduleRefresh(int i) {
        ContentViewModel model = (ContentViewModel)get(false);
        ExecutorHub.postOnEventThread(new TripTask(model, model.application, i, 11));
    }
}
