/*
 * Runs one of two jobs for the suggested itinerary screen, picked by the mode given at
 * construction. loadInBackground produces a Boolean, and onRelease casts its argument back to
 * Boolean and reacts on the activity. Mode 0 writes the activity's date range into the current
 * trip and saves it. It then returns the hasGenius setting, which decides between a planning
 * options dialog and onPeriodSelected. Any other mode clears the shared template id preference,
 * returns false, and makes onRelease reload the suggested itineraries.
 */
package app.itinerary.suggested;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.dialogs.DialogFragmentBase;
import app.dialogs.PlanningOptionsDialog;
import app.media.BasePlayer;
import app.poi2.Trip;
import app.util.AppSettings;
import app.util.AppUtils;

import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;

/**
 * mode 0 saves the selected date range on the current trip and then shows
 * the planning options dialog or hands over to the activity;
 * other modes remove the shared trip template id and reload the suggestions
 */
public final class ItineraryLoadTask extends BasePlayer {

    /**
     * Source of the start and end dates in mode 0, and the target of every UI change in onRelease.
     */
    public final SuggestedItineraryActivity activity;

    /**
     * Selects the branch in both methods: 0 saves the dates, and any other value clears the
     * template id and reloads.
     */
    public final int mode;

    public ItineraryLoadTask(SuggestedItineraryActivity suggestedItineraryActivity, int i) {
	this.mode = i;
	this.activity = suggestedItineraryActivity;
    }

    @Override
    public final Object loadInBackground() {
	switch (mode) {
	    case 0:
		final SuggestedItineraryActivity activity = this.activity;
		DatabaseHelper2 database = DatabaseHelper2.getInstance(activity.getApplicationContext());
		Trip trip = Trip.fetchCurrent(true, database);
		trip.startDate = activity.startDate;
		trip.endDate = activity.endDate;
		// The saved trip replaces the static Trip.current, so later readers of the current trip
		// see the new range.
		Trip.current = Trip.save(trip, true, true, database);
		// This flag alone decides in onRelease whether the planning options dialog is shown.
		return AppSettings.getInstance(activity.getApplicationContext()).hasGenius;
	    default:
		UserPreferences.getInstance(this.activity.getApplicationContext()).removeKey("TRIP_TEMPLATE_ID_SHARE");
		// The result is always false here, and the reload branch of onRelease does not branch on
		// it.
		return Boolean.FALSE;
	}
    }

    @Override
    public final void onRelease(Object obj) {
	SuggestedItineraryActivity activity = this.activity;
	switch (mode) {
	    case 0:
		Boolean bool = (Boolean) obj;
		// A finishing activity gets no dialog and no period callback.
		if (activity.isFinishing()) {
		    return;
		} else {
		    // A true hasGenius shows the dialog; any other result calls onPeriodSelected with
		    // fixed arguments instead.
		    if (AppUtils.booleanOrFalse(bool)) {
			FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
			// The same class-name tag is used to dismiss and to show, so an earlier instance is
			// found under the tag the new one receives.
			DialogFragmentBase.dismissByTag(supportFragmentManager, PlanningOptionsDialog.class.toString());
			PlanningOptionsDialog planningOptionsDialog = new PlanningOptionsDialog();
			Bundle bundle = new Bundle();
			planningOptionsDialog.setArguments(bundle);
			planningOptionsDialog.show(supportFragmentManager, PlanningOptionsDialog.class.toString());
		    } else {
			activity.onPeriodSelected(55600, 2350011);
		    }
		    return;
		}
	    default:
		Boolean bool2 = (Boolean) obj;
		if (activity.isFinishing()) {
		    return;
		} else {
		    int i = SuggestedItineraryActivity.DEFAULT_CODE;
		    // Reloads the suggestions once the template id has been removed in loadInBackground.
		    activity.loadSuggestedItineraries();
		    bool2.getClass();
		    return;
		}
	}
    }
}
