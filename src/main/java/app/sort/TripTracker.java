/*
 * Observer registry whose data is an AppViewModel. setSortMode posts a TripTask, carrying that
 * view model, the mode and the application, onto the event thread.
 */
package app.sort;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.media.ExecutorHub;
import app.observer.ObserverRegistry;
import app.search.TripTask;

public class TripTracker extends ObserverRegistry {

    public TripTracker (final Application application) {
        super(application);
    }

    @Override
    public final LiveData create(final Application application) {
        return new AppViewModel(application);
    }

    public final void setSortMode (final int mode) {

        // The task takes both the queue and the application from the same view model.
        final AppViewModel viewModel = (AppViewModel) get(false);

        ExecutorHub.postOnEventThread(new TripTask(viewModel, mode, viewModel.application, 17));
    }
}
