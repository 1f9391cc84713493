package app.trip;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.media.ExecutorHub;
import app.observer.ObserverRegistry;

public class TripViewModelFactory extends ObserverRegistry {

	public TripViewModelFactory(final Application app) {
		super(app);
	}

	@Override
	public final LiveData create(final Application application) {
		return new TripViewModel(application);
	}

	/**
	 * Runs a kind-0 TripBackgroundTask on the executor. The resulting TripListState is handed back
	 * to this view model through setItems.
	 */
	public final void loadTrips(final int tab, final Integer state) {
		final TripViewModel viewModelLocal = (TripViewModel) get(false);
		final Application applicationLocal = viewModelLocal.application;
		ExecutorHub.execute(new TripBackgroundTask(viewModelLocal, tab, applicationLocal, state));
	}

}
