/*
 * Deletes a trip visit in the background through AppHelpers.shouldUseFallbackQuery, using trip
 * keys captured at construction, and then refreshes the fragment's day. The Boolean result decides
 * only whether the removal toast appears. The day is reloaded whenever the fragment is still
 * present and has a presenter.
 */
package itinerary;

import android.content.Context;

import com.ceag.app.R;

import app.database.DatabaseHelper2;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import app.guide.util.GuideDataUtils;

import app.util6.AppHelpers;

import presenter.ItineraryPresenter;

import app.search.PeriodLoadTask;

import app.support2.TripQueries;

import app.poi2.Trip;

public final class RemoveVisitTask extends BasePlayer {

    public final ItineraryDayFragment fragment;

    public final int visitId;
    public final int visitIndex;
    public final boolean showToast;
    private final int tripPk, currentDayNumber;
    private final Context appContext;

    public RemoveVisitTask(ItineraryDayFragment fragment, int visitId, int visitIndex, boolean showToast) {
        this.fragment = fragment;
        this.visitId = visitId;
        this.visitIndex = visitIndex;
        this.showToast = showToast;
        // Read while the fragment is attached: its onDestroy clears tripDay before this task may run.
        Trip trip = fragment.tripDay;
        this.tripPk = trip.pk;
        this.currentDayNumber = trip.currentDayNumber;
        this.appContext = fragment.getContext().getApplicationContext();
    }

    @Override
    public final Object loadInBackground() {
        DatabaseHelper2 helper = DatabaseHelper2.getInstance(this.appContext);
        // Uses the visit id, trip pk, visit index and current day captured in the constructor; no
        // fragment state is read here.
        return AppHelpers.shouldUseFallbackQuery(this.visitId, this.tripPk, this.visitIndex, this.currentDayNumber, helper);
    }

    @Override
    public final void onRelease(Object obj) {
        Boolean result = (Boolean) obj;
        ItineraryDayFragment dayFragment = this.fragment;
        if (!GuideDataUtils.isFragmentGone(dayFragment)) {
            // The toast needs both the caller's request and a true result; a false result still
            // lets the reload below run.
            if (this.showToast && result) {
                TripQueries.showToastRes(R.string.Removed_from_your_itinerary, dayFragment.getActivity(), 0);
            }
            if (dayFragment.itineraryPresenter != null) {
                int day = dayFragment.dayNumber;
                // The reload uses the fragment's tripDay at this moment, not the values captured
                // in the constructor.
                Trip trip = dayFragment.tripDay;
                boolean editable = dayFragment.editable;
                ItineraryPresenter itineraryPresenter = (ItineraryPresenter) dayFragment.itineraryPresenter.get(false);
                ExecutorHub.postOnEventThread(new PeriodLoadTask(itineraryPresenter, day, trip, editable, 1));
            }
        }
    }
}
