/*
 * Supplies the observer registry with a new TripRefreshViewModel for the given application each
 * time create is called.
 */
package app.trip.refresh;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class TripRefreshViewModelFactory extends ObserverRegistry {

	public TripRefreshViewModelFactory(Application application) {
		super(application);
	}

	@Override
	public final LiveData create(Application application) {
		return new TripRefreshViewModel(application);
	}
}
