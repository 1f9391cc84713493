/*
 * Observes value changes for a MyItineraryFragment, with mode choosing whether the new value is
 * read as a Trip or as a DateRangeRequest. Both paths do nothing once the fragment is gone.
 */
package app.itinerary4;

import androidx.lifecycle.Observer;

import app.daterange2.DateRangeRequest;
import app.daterange2.DateRangeViewModel;
import app.guide.util.GuideDataUtils;
import app.poi2.Trip;

import com.velbevik.view.itinerary.MyItineraryFragment;

public final class ItineraryChangeObserver implements Observer {
    public final int mode;
    public final MyItineraryFragment fragment;

    public ItineraryChangeObserver(MyItineraryFragment myItineraryFragment, int mode) {
        this.mode = mode;
        this.fragment = myItineraryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0: {
                Trip trip = (Trip) obj;
                MyItineraryFragment myItineraryFragment = this.fragment;
                if (!GuideDataUtils.isFragmentGone(myItineraryFragment)) {
                    // The trip is stored even when it is null, which clears the reference. Only a
                    // non-null trip pushes its start and end dates into the activity-scoped
                    // DateRangeViewModel, which every fragment of that activity shares.
                    myItineraryFragment.tripFragmentRef = trip;
                    if (trip != null) {
                        DateRangeViewModel dateRangeViewModel = (DateRangeViewModel) GuideDataUtils.getViewModelForActivity(DateRangeViewModel.class, myItineraryFragment.getActivity());
                        dateRangeViewModel.setDates(trip.startDate, trip.endDate, false);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                DateRangeRequest dateRangeRequest = (DateRangeRequest) obj;
                MyItineraryFragment myItineraryFragment = this.fragment;
                // A request that is not a date kind is dropped, leaving the previous
                // dateRangeRequest in place.
                if (!GuideDataUtils.isFragmentGone(myItineraryFragment) && dateRangeRequest.isDateKind()) {
                    myItineraryFragment.dateRangeRequest = dateRangeRequest;
                    return;
                }
                return;
            }
        }
    }
}
