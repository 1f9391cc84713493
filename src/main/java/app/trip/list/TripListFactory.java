package app.trip.list;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * Factory that supplies the active-trip TripLoader.
 */
public class TripListFactory extends ObserverRegistry {

	public TripListFactory(Application application) {
		super(application);
	}

	@Override
	public final LiveData create(Application application) {
		return new TripLoader(application);
	}
}
