/*
 * Creates TripDatesViewModel instances for the observer registry and offers two entry points.
 * obtain gets the fragment-scoped factory and registers an observer on its model. refreshTripDates
 * reloads the model's date data asynchronously.
 */
package app.trip.dates;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.loader.ContentLoader;
import app.media.ExecutorHub;
import app.observer.ObserverRegistry;

public class TripDatesViewModelFactory extends ObserverRegistry {

	public TripDatesViewModelFactory(Application application) {
		super(application);
	}

	@Override
	public final LiveData create(Application application) {
		return new TripDatesViewModel(application);
	}

	public static TripDatesViewModelFactory obtain(Observer owner, Fragment context) {
		TripDatesViewModelFactory instance = (TripDatesViewModelFactory) GuideDataUtils.getViewModelForFragment(TripDatesViewModelFactory.class, context);
		TripDatesViewModel model = (TripDatesViewModel) instance.get(true);
		// The fragment is the lifecycle owner, so the observer is notified only while the fragment
		// is active and is removed when the fragment is destroyed.
		model.observe(context, owner);
		return instance;
	}

	/**
	 * Loads the date information of the model on the event thread.
	 * This method is asynchronous.
	 */
	public final void refreshTripDates(boolean force, Location location, Bundle args) {
		TripDatesViewModel model = (TripDatesViewModel) this.get(false);
		// Returns at once; the ContentLoader does the loading later on the event thread.
		ExecutorHub.postOnEventThread(new ContentLoader(model, force, location, args));
	}
}
