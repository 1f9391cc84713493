/*
 * Routes adapter actions to the fragment it was built with, with type choosing the class that
 * target is cast to: 0 an ItineraryDayFragment, 1 a HotelAccommodationFragment, 2 a
 * CouponFragment, and any other value an ArticleText. Opening links works for all four. Visit
 * search and the HTML description dialog act only for type 0 and do nothing for other types.
 */
package itinerary;

import app.location2.BaseFragment;

import app.media.ExecutorHub;

import app.poi3.ArticleText;
import app.poi3.CouponFragment;
import app.poi3.HotelAccommodationFragment;

import app.location.worker.TravelHelper;

import util.ActionCallback;

import app.webdialog.DescriptionDialog;

public final class FragmentCallbacks implements ActionCallback {

    public final int type;
    public final BaseFragment target;

    public FragmentCallbacks(BaseFragment baseFragment, int type) {
        this.type = type;
        this.target = baseFragment;
    }

    @Override
    public final void onAction(String str) {
        // A type that does not match the real class of target fails at the cast, so the pair given
        // to the constructor must agree.
        switch (this.type) {
            case 0:
                TravelHelper.openPdfOrLink(((ItineraryDayFragment) this.target).getActivity(), str);
                return;
            case 1:
                TravelHelper.openPdfOrLink(((HotelAccommodationFragment) this.target).getActivity(), str);
                return;
            case 2:
                TravelHelper.openPdfOrLink(((CouponFragment) this.target).getActivity(), str);
                return;
            default:
                TravelHelper.openPdfOrLink(((ArticleText) this.target).getActivity(), str);
                return;
        }
    }

    public final void startVisitSearch(int startTime, int dayId, int tripId, int endTime, int visitIndex, int pendingIndex, double latitude, double longitude, String dayTitle, boolean notify, String note) {
        switch (this.type) {
            case 0:
                ItineraryDayFragment dayFragment = (ItineraryDayFragment) this.target;
                // No search runs while the day is in edit mode or when startTime is negative; for
                // example, startTime -1 returns here and leaves the fragment untouched.
                if (dayFragment.editable || startTime <= -1) {
                    return;
                }
                // These are stored on the fragment before the task is posted, so showOnMap later
                // reads the same pending index, coordinates and title.
                dayFragment.pendingIndex = pendingIndex;
                dayFragment.latitude = latitude;
                dayFragment.longitude = longitude;
                dayFragment.dayTitle = dayTitle;
                ExecutorHub.postOnCallbackThread(new DayUpdateTask(this, tripId, dayId, startTime, endTime, visitIndex, notify, note));
                return;
            default:
                return;
        }
    }

    public final void showHtmlDialog(String str) {
        switch (this.type) {
            case 0:
                ItineraryDayFragment dayFragment = (ItineraryDayFragment) this.target;
                // Line breaks become <br/> because the dialog renders HTML, so two text lines stay
                // on two lines; null becomes an empty description.
                str = str != null ? str.replaceAll("\n", "<br/>") : "";
                DescriptionDialog.showDescription("", str, dayFragment.getChildFragmentManager());
                return;
            default:
                return;
        }
    }
}
