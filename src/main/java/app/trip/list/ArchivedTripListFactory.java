package app.trip.list;

import android.app.Application;

import androidx.lifecycle.b0_2;

import app.viewmodel.AppViewModelFactory;

/**
 * Same as TripListFactory, but it yields an ArchivedTripLoader, so archived trips are listed.
 */
public class ArchivedTripListFactory extends AppViewModelFactory {

	public ArchivedTripListFactory(Application application) {
		super(application);
	}

	@Override
	public final b0_2 createViewModel(Application application) {
		return new ArchivedTripLoader(application);
	}
}
