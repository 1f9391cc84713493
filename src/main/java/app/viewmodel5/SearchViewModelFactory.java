/*
 * Supplies a SearchViewModel from create. loadData fetches the held instance with get(false) and
 * runs a DispatchTask for it and the given trip on ExecutorHub.
 */
package app.viewmodel5;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.media.ExecutorHub;
import app.poi2.Trip;
import app.tasks2.DispatchTask;

import app.observer.ObserverRegistry;

public class SearchViewModelFactory extends ObserverRegistry {
    public SearchViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new SearchViewModel();
    }

    public final void loadData(Trip trip) {
        SearchViewModel viewModel = (SearchViewModel)this.get(false);
        ExecutorHub.execute(new DispatchTask(viewModel, trip, 17));
    }
}
