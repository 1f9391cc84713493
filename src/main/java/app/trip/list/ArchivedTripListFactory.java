package app.trip.list;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.viewmodel.AppViewModelFactory;

/**
 * Same as TripListFactory, but it yields an ArchivedTripLoader, so archived trips are listed.
 */
public class ArchivedTripListFactory extends AppViewModelFactory {

	public ArchivedTripListFactory(Application application) {
		super(application);
	}

	@Override
	public final LiveData createViewModel(Application application) {
		return new ArchivedTripLoader(application);
	}
}
