/*
 * Observes two kinds of values for the suggested itinerary activity, chosen by kind. Kind 0
 * receives a list and submits it to the activity's adapter together with a RunnableTask built from
 * the same list; a null list is ignored. Any other kind receives a Trip and copies its date range
 * into the activity. It replaces a missing start or end with a range beginning today, then posts
 * ItineraryLoadTask in mode 1, which clears the shared template id and reloads the suggestions.
 */
package app.itinerary.suggested;

import androidx.lifecycle.Observer;

import app.media.ExecutorHub;
import app.poi2.Trip;
import app.ui.runnable.RunnableTask;
import app.time.TimeUtils;

import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;

import java.util.ArrayList;

public final class ItineraryObserver implements Observer {

    public final SuggestedItineraryActivity activity;
    /**
     * 0 for list updates; any other value for trip updates.
     */
    public final int kind;

    public ItineraryObserver(SuggestedItineraryActivity suggestedItineraryActivity, int i) {
        this.kind = i;
        this.activity = suggestedItineraryActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        SuggestedItineraryActivity suggestedItineraryActivity = this.activity;
        switch (kind) {
            case 0:
                ArrayList arrayList = (ArrayList) obj;
                if (arrayList != null) {
                    suggestedItineraryActivity.adapter.submitList(arrayList, new RunnableTask(suggestedItineraryActivity, arrayList, 12));
                    return;
                } else {
                    int i = SuggestedItineraryActivity.DEFAULT_CODE;
                }
                return;
            default:
                Trip trip = (Trip) obj;
                int i2 = SuggestedItineraryActivity.DEFAULT_CODE;
                // A finishing activity or a null trip stops here, so no dates are set and no
                // reload is posted.
                if (suggestedItineraryActivity.isFinishing() || trip == null) {
                    return;
                } else {
                    suggestedItineraryActivity.startDate = trip.startDate;
                    suggestedItineraryActivity.endDate = trip.endDate;
                }
                // fall back to a two-day range starting today
                if (suggestedItineraryActivity.startDate == null || suggestedItineraryActivity.endDate == null) {
                    suggestedItineraryActivity.startDate = TimeUtils.startOfTodayUtc();
                    suggestedItineraryActivity.endDate = suggestedItineraryActivity.startDate.plusDays(2L);
                }
                // Mode 1 runs the non-zero branch of ItineraryLoadTask, so the reload happens only
                // after the dates are in place.
                ExecutorHub.postOnMainThread(new ItineraryLoadTask(suggestedItineraryActivity, 1));
                return;
        }
    }
}
