/*
 * Receives values for ItineraryDayFragment, with the type set at construction deciding how each
 * value is handled: 0 takes the edit-mode Boolean, 1 takes an ItineraryUpdate for the list, and 2
 * takes a new Trip. Every branch first returns if the fragment is gone. Types 0 and 2 may post a
 * PeriodLoadTask to reload the day. The result returns through a type 1 observer, which stores the
 * selected index, feeds the adapter and, on the trip's current day, pushes that index to the
 * shared map presenter.
 */
package itinerary;

import androidx.lifecycle.Observer;

import app.media.ExecutorHub;

import app.guide.util.GuideDataUtils;

import presenter.ItineraryPresenter;
import presenter.ItineraryPresenterFactory;
import presenter.ItineraryUpdate;

import app.search.PeriodLoadTask;

import app.task.ApiCallbackQueue;

import app.poi2.Trip;

public final class ItineraryObserver implements Observer {

    public final int type;
    public final ItineraryDayFragment fragment;

    public ItineraryObserver(ItineraryDayFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                Boolean bool = (Boolean) obj;
                ItineraryDayFragment editFragment = this.fragment;
                if (GuideDataUtils.isFragmentGone(editFragment)) {
                    return;
                }
                // The flag is stored even when there is no presenter, so a reload started later
                // still uses it.
                editFragment.editable = bool;
                if (editFragment.itineraryPresenter != null) {
                    int dayNumber = editFragment.dayNumber;
                    Trip trip = editFragment.tripDay;
                    boolean booleanValue = bool;
                    ItineraryPresenter itineraryPresenter = (ItineraryPresenter) editFragment.itineraryPresenter.get(false);
                    ExecutorHub.postOnEventThread(new PeriodLoadTask(itineraryPresenter, dayNumber, trip, booleanValue, 1));
                    break;
                } else {
                    return;
                }
            case 1:
                ItineraryUpdate itineraryUpdate = (ItineraryUpdate) obj;
                ItineraryDayFragment listFragment = this.fragment;
                // A null recyclerView means the view was never set up or onDestroy already ran, so
                // the adapter is not touched.
                if (GuideDataUtils.isFragmentGone(listFragment) || listFragment.recyclerView == null) {
                    return;
                }
                int position = itineraryUpdate.count;
                listFragment.selectedIndex = position;
                // Only the page for the trip's current day publishes its selection. Other pages
                // keep theirs in selectedIndex for the type 2 branch.
                if (listFragment.tripDay.currentDayNumber == listFragment.dayNumber) {
                    ((ApiCallbackQueue) listFragment.mapPresenter.get(false)).setValue(Integer.valueOf(position));
                }
                listFragment.adapter.submitList(itineraryUpdate.items, null);
                return;
            default:
                Trip newTrip = (Trip) obj;
                ItineraryDayFragment tripFragment = this.fragment;
                // A trip of a different template kind is ignored, and tripDay is not replaced.
                if (GuideDataUtils.isFragmentGone(tripFragment) || !Trip.sameTemplateKind(tripFragment.tripDay, newTrip)) {
                    return;
                }
                boolean isUpdateNeeded = Trip.isUpdateNeeded(tripFragment.tripDay, newTrip);
                Trip oldTrip = tripFragment.tripDay;
                // True only when both trips exist, share the template flag, and differ in both
                // updatedAt and currentDayNumber. For example, updatedAt 5 to 6 with current day 2
                // to 3 counts, but an unchanged updatedAt never does.
                boolean dayChanged = (oldTrip == null || newTrip == null || oldTrip.updatedAt == newTrip.updatedAt || oldTrip.template != newTrip.template || oldTrip.currentDayNumber == newTrip.currentDayNumber) ? false : true;
                tripFragment.tripDay = newTrip;
                if (isUpdateNeeded || dayChanged) {
                    ItineraryPresenterFactory presenterFactory = tripFragment.itineraryPresenter;
                    int currentDay = tripFragment.dayNumber;
                    boolean isEditable = tripFragment.editable;
                    ItineraryPresenter reloadPresenter = (ItineraryPresenter) presenterFactory.get(false);
                    ExecutorHub.postOnEventThread(new PeriodLoadTask(reloadPresenter, currentDay, newTrip, isEditable, 1));
                    break;
                } else if (newTrip.currentDayNumber == tripFragment.dayNumber) {
                    ((ApiCallbackQueue) tripFragment.mapPresenter.get(false)).setValue(tripFragment.selectedIndex);
                    return;
                } else {
                    return;
                }
        }
    }
}
