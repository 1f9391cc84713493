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

/**
 * Runs AppHelpers.shouldUseFallbackQuery off the calling thread with the visit id, the trip pk,
 * the index and the current day. The day list is then reloaded.
 */
public final class RemoveVisitTask extends BasePlayer {

    public final ItineraryDayFragment fragment;

    public final int visitId;
    public final int visitIndex;
    public final boolean showToast;

    public RemoveVisitTask(ItineraryDayFragment fragment, int visitId, int visitIndex, boolean showToast) {
        this.fragment = fragment;
        this.visitId = visitId;
        this.visitIndex = visitIndex;
        this.showToast = showToast;
    }

    @Override
    public final Object loadInBackground() {
        ItineraryDayFragment dayFragment = this.fragment;
        Trip trip = dayFragment.tripDay;
        int pk = trip.pk;
        int currentDayNumber = trip.currentDayNumber;
        Context context = dayFragment.getContext();
        DatabaseHelper2 helper = DatabaseHelper2.getInstance(context);
        return AppHelpers.shouldUseFallbackQuery(this.visitId, pk, this.visitIndex, currentDayNumber, helper);
    }

    @Override
    public final void onRelease(Object obj) {
        Boolean result = (Boolean) obj;
        ItineraryDayFragment dayFragment = this.fragment;
        if (!GuideDataUtils.isFragmentGone(dayFragment)) {
            // The toast appears only when requested and the background call returned true.
            if (this.showToast && result) {
                TripQueries.showToastRes(R.string.Removed_from_your_itinerary, dayFragment.getActivity(), 0);
            }
            // The reload runs whatever the result was. It is skipped only after onDestroy has
            // cleared the presenter.
            if (dayFragment.itineraryPresenter != null) {
                int day = dayFragment.dayNumber;
                Trip trip = dayFragment.tripDay;
                boolean editable = dayFragment.editable;
                ItineraryPresenter itineraryPresenter = (ItineraryPresenter) dayFragment.itineraryPresenter.get(false);
                ExecutorHub.postOnEventThread(new PeriodLoadTask(itineraryPresenter, day, trip, editable, 1));
            }
        }
    }
}
