/*
 * Refreshes trip data asynchronously: refresh returns at once and leaves the work to a
 * DispatchTask on the event thread.
 */
package app.trip.refresh;

import android.app.Application;

import app.journal3.DispatchTask;
import app.media.ExecutorHub;
import app.task.RefreshableModel;

public final class TripRefreshViewModel extends RefreshableModel {
	public final Application application;

	public TripRefreshViewModel(Application application) {
		this.application =  application;
	}

	@Override
	public final void refresh() {
		ExecutorHub.postOnEventThread(new DispatchTask(this, 23));
	}
}
