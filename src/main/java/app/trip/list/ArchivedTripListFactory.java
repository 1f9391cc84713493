/*
 * Supplies the archived trip list as LiveData backed by ArchivedTripLoader. refresh reads the
 * stored CURRENT_TRIP_SEARCH text, which is empty when none is saved, and posts a JournalTask over
 * get(true) to the event thread.
 */
package app.trip.list;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.account.UserPreferences;
import app.media.ExecutorHub;
import app.observer.ObserverRegistry;
import app.task.JournalTask;

public class ArchivedTripListFactory extends ObserverRegistry {

	public ArchivedTripListFactory(Application application) {
		super(application);
	}

	@Override
	public final LiveData create(Application application) {
		return new ArchivedTripLoader(application);
	}

	/** Reads the trips again with the saved search text. */
	public final void refresh() {
		String search = UserPreferences.getInstance(getApplication()).getStringPrefPlain("CURRENT_TRIP_SEARCH", "");
		ExecutorHub.postOnEventThread(new JournalTask(get(true), false, search, 8));
	}
}
