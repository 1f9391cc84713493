/*
 * Holds the Application that TripViewModelFactory.loadTrips passes to each TripBackgroundTask as
 * its database and preferences context.
 */
package app.trip;

import android.app.Application;

import app.task.BaseTaskFactory;

public final class TripViewModel extends BaseTaskFactory {
	public final Application application;

	public TripViewModel(final Application applicationIn) {
		application = applicationIn;
	}

}
