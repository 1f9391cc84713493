/*
 * Reacts to LiveData changes for a TripFragment. With kind 0, a non-null TripListState whose tab
 * is 193 or 1934 has its tab list submitted to the pager adapter; any non-null state then posts a
 * JournalTask for the booking loader with the saved trip search and refreshes the fragment and
 * data view models. With any other kind, a DialogResult carrying code 85 clears the callbacks on
 * the three loaders, rebuilds the tabs and asks the event manager to load trips again. Nothing
 * happens once the fragment is reported gone or the state is null.
 */
package trip.observers;

import androidx.lifecycle.Observer;

import app.account.UserPreferences;
import app.dispatch2.DispatchRunnable;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.task.JournalTask;
import app.trip.list.ArchivedTripLoader;
import app.trip.list.TripLoader;
import app.trip.tabs.TripPagerAdapter;

import booking.load.BookingLoader;

import triplist.TripListState;

import com.velbevik.view.travel.trip.fragment.TripFragment;

import java.util.List;

import app.observer.ObserverRegistry;

import app.events.DialogResult;

/**
 * Behaviour is fixed by kind: 0 handles a TripListState, any other value handles a DialogResult for
 * the same fragment.
 */
public final class TripStateObserver implements Observer {
    public final int kind;
    public final TripFragment fragment;

    public TripStateObserver(TripFragment tripFragment, int i) {
        this.kind = i;
        this.fragment = tripFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        TripFragment tripFragment;
        switch (this.kind) {
            case 0:
                TripListState event = (TripListState) obj;
                tripFragment = this.fragment;
                // Every step touches the fragment's context and view models, so the whole branch
                // is skipped once GuideDataUtils reports the fragment gone.
                if (!GuideDataUtils.isFragmentGone(tripFragment)) {
                    if (event != null) {
                        // Only these two tab values replace the pager's tab list; other values
                        // still fall through to the reload below.
                        if (event.tab == 193 || event.tab == 1934) {
                            TripPagerAdapter pagerAdapter = tripFragment.pagerAdapter;
                            List list = event.tabs;
                            // The DispatchRunnable built from the fragment and this event is
                            // handed to submitList together with the new list.
                            pagerAdapter.tabs.submitList(list, new DispatchRunnable(tripFragment, event, 29));
                        }
                        ObserverRegistry loaderHolder = tripFragment.tripViewModel;
                        // Falls back to an empty search string when no CURRENT_TRIP_SEARCH
                        // preference has been stored.
                        String stringPrefPlain = UserPreferences.getInstance(tripFragment.getContext()).getStringPrefPlain("CURRENT_TRIP_SEARCH", "");
                        BookingLoader bookingLoader = (BookingLoader) loaderHolder.get(true);
                        // The journal task is posted to the event thread rather than run inline on
                        // this observer callback.
                        ExecutorHub.postOnEventThread(new JournalTask(bookingLoader, false, stringPrefPlain, 8));
                        tripFragment.fragmentViewModel.refresh();
                        tripFragment.dataViewModel.refresh();
                        return;
                    }
                    return;
                }
                return;
            default:
                DialogResult result = (DialogResult) obj;
                tripFragment = this.fragment;
                // Proceeds only for a result carrying code 85 while the fragment is still present.
                if (!GuideDataUtils.isFragmentGone(tripFragment) && DialogResult.hasCode(result, 85) && !GuideDataUtils.isFragmentGone(tripFragment)) {
                    ((BookingLoader) tripFragment.tripViewModel.get(false)).callback = null;
                    ((TripLoader) tripFragment.fragmentViewModel.get(false)).callback = null;
                    ((ArchivedTripLoader) tripFragment.dataViewModel.get(false)).callback = null;
                    // Runs after all three loaders have lost their callbacks, then triggers a
                    // fresh trip load with 1935 and no extra argument.
                    tripFragment.setupTabs();
                    tripFragment.eventManager.loadTrips(1935, null);
                    return;
                }
                return;
        }
    }
}
