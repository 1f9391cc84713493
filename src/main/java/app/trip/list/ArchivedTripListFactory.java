package app.trip.list;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * Same as TripListFactory, but it yields an ArchivedTripLoader, so archived trips are listed.
 */
public class ArchivedTripListFactory extends ObserverRegistry {

	public ArchivedTripListFactory(Application application) {
		super(application);
	}

	@Override
	public final LiveData create(Application application) {
		return new ArchivedTripLoader(application);
	}
}
