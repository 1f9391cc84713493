package app.trip.list;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.viewmodel.AppViewModelFactory;

/**
 * Factory that supplies the active-trip TripLoader.
 */
public class TripListFactory extends AppViewModelFactory {

	public TripListFactory(Application application) {
		super(application);
	}

	@Override
	public final LiveData createViewModel(Application application) {
		return new TripLoader(application);
	}
}
