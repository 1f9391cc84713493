/*
 * Hosts the on-my-way map on the shared base map activity, using the same tag-based map fragment
 * setup as the near-accommodation map. Back and list navigation both reopen the on-my-way list for
 * the current trip, and item taps post a MapActionTask. The view model is attached with a
 * SwitchObserver in createViewModel. submitSelection pulls the EventAppContext out of it to run an
 * EventSaveTask with the trip's date key, range and current location.
 */
package com.velbevik.view.browse.map.onmyway;

import app.media.ExecutorHub;

import android.content.Context;
import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.AppSettings;

import app.ui.action.MapActionTask;

import app.events.EventSaveTask;
import app.events.EventAppContext;
import app.events.EventViewModel;

import app.journal.SwitchObserver;

import app.listeners.PoiDialog;

import app.map.browser2.GoogleMapBrowserFragment;
import app.map.browser2.DravoLiaMapFragment;

import app.map3.BaseMapFragment2;

import com.ceag.app.R;
import com.velbevik.view.browse.list.on_my_way.DravoLiaOnMyWayListActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;

import java.time.OffsetDateTime;

import app.observer.ObserverRegistry;

import app.chat.core.AppViewModel;

/**
 * The map view for the on my way activity.
 */
public class DravoLiaMapOnMyWayActivity extends BaseDravoLiaMapActivity<EventViewModel> {

    /*** Static ****************************************************************/
    public final static int    DEFAULT_INDEX4 = 0; // Defaults not used.

    @Override
    public final Class getListActivityClass() {
        return DravoLiaOnMyWayListActivity.class;
    }

    @Override
    public final void initViews() {
        // Reusing the fragment found under CURRENT_FRAGMENT_MAP keeps one map across recreation;
        // the settings flag picks a fragment type only when none exists.
        Fragment mapFragment = (BaseMapFragment2) getSupportFragmentManager()
                .findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (mapFragment == null) {
            if (AppSettings.isTkEnabled(getApplicationContext())) {
                mapFragment = new GoogleMapBrowserFragment();
            } else {
                mapFragment = new DravoLiaMapFragment();
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Adds an unattached fragment under the tag or shows an attached one, then executes
        // pending transactions so the fragment is attached before returning.
        if (!mapFragment.isAdded()) {
            transaction.add(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
        } else {
            transaction.show(mapFragment);
        }
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void openBrowserList() {
        DravoLiaOnMyWayListActivity.openOnMyWayList(tripId, this);
    }

    @Override
    public final void onItemAction(final int itemId, final int badgeIndex, final AddRemoveButtonTextView view) {
        // The button is marked checked before the task is posted, so it shows as selected while
        // the action is pending.
        view.setChecked(true);
        Context context = view.getContext();
        ExecutorHub.postOnCallbackThread(new MapActionTask(this, itemId, badgeIndex, context, view, 0));
    }

    @Override
    public final void onAddToTrip(int poiId, int badgeIndex, boolean isFavorite) {
        String date = tripDateKey;
        FragmentManager fragmentManager = getSupportFragmentManager();
        PoiDialog.showFiltered(71000, poiId, tripId,
                isFavorite, badgeIndex, date, true, fragmentManager);
    }

    @Override
    public final AppViewModel createViewModel() {
        return EventViewModel.attach(new SwitchObserver(this, 4), this);
    }

    @Override
    public final void submitSelection() {
        // Copies the trip fields and location into locals at call time, so the task works on the
        // values current when the selection was submitted.
        ObserverRegistry viewModel = (EventViewModel) this.viewModel;
        String tripDateKey = this.tripDateKey;
        OffsetDateTime startDate = this.tripStart;
        OffsetDateTime endDate = this.tripEnd;
        Location location = currentLocation;
        EventAppContext model = (EventAppContext) viewModel.get(false);
        ExecutorHub.execute(new EventSaveTask(model, tripDateKey, startDate, endDate, location));
    }

    @Override
    public final void backButton() {
        DravoLiaOnMyWayListActivity.openOnMyWayList(tripId, this);
    }
}
