/*
 * Observes LiveData for ItineraryActivity and acts according to the type fixed at construction.
 * Type 0 treats the value as a dialog result and restarts the activity when the result carries
 * code 84 and the activity is not finishing. Any other type takes the value as a Trip and stores
 * it in tripState, but only when Trip.sameTemplateKind accepts it against the current state.
 */
package app.itinerary4;

import androidx.lifecycle.Observer;

import com.velbevik.view.itinerary.ItineraryActivity;

import app.poi2.Trip;
import app.events.DialogResult;

public final class ItineraryActivityObserver implements Observer {
    public final int type;
    public final ItineraryActivity activity;

    public ItineraryActivityObserver(ItineraryActivity activity, int type) {
        this.type     = type;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        if (type == 0) {
            DialogResult result = (DialogResult) o;
            int v = ItineraryActivity.DEFAULT_VALUE;
            if (!activity.isFinishing() && DialogResult.hasCode(result, 84)) activity.restartActivity();
        } else {
            Trip t = (Trip) o;
            if (Trip.sameTemplateKind(activity.tripState, t)) activity.tripState = t;
        }
    }
}
