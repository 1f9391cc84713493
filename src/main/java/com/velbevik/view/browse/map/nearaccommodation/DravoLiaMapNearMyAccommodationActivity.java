/*
 * Hosts the map for accommodations near the user's stay on top of the shared base map activity.
 * initViews keeps a single map fragment tagged CURRENT_FRAGMENT_MAP and picks its kind from a
 * settings flag. Back and list navigation both set the shared TaggedHandler target to
 * ADD_TO_MY_TRIP before opening the near-accommodation list. createViewModel hands a MapCallback
 * to NearAccommodationViewModel. submitSelection reads that model back to run a
 * NearAccommodationLoadTask with the trip's date key and range.
 */
package com.velbevik.view.browse.map.nearaccommodation;

import app.media.ExecutorHub;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.AppSettings;

import app.ui.action.MapActionTask;

import app.nav.NavigationHelper;

import app.listeners.PoiDialog;

import app.guide.util.GuideDataUtils;

import app.ui.dispatch.TaggedHandler;

import nearby.NearAccommodationLoadTask;
import nearby.NearAccommodationModel;
import nearby.NearAccommodationViewModel;

import callbacks.MapCallback;

import app.map3.BaseMapFragment2;

import app.map.browser2.GoogleMapBrowserFragment;
import app.map.browser2.DravoLiaMapFragment;

import com.ceag.app.R;
import com.velbevik.view.browse.list.near_accommodation.DravoLiaNearAccommodationListActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;

import java.time.OffsetDateTime;

import app.browse.BrowseMode;

import app.observer.ObserverRegistry;

import app.chat.core.AppViewModel;

/**
 * The map view for the near accommodation activity.
 */
public class DravoLiaMapNearMyAccommodationActivity extends BaseDravoLiaMapActivity<NearAccommodationViewModel> {

    /*** Static ****************************************************************/
    public final static int    DEFAULT_INDEX3 = 0; // Defaults not used.

    @Override
    public final Class getListActivityClass() {
        return DravoLiaNearAccommodationListActivity.class;
    }

    @Override
    public final void initViews() {
        // Looks up an existing map fragment by tag first, so a recreated activity reuses the
        // fragment the manager restored instead of stacking a second map.
        Fragment mapFragment = (BaseMapFragment2) getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (mapFragment == null) {
            // The setting chooses only a newly created fragment; a restored one is kept whatever
            // the setting says now.
            if (AppSettings.isTkEnabled(getApplicationContext())) {
                mapFragment = new GoogleMapBrowserFragment();
            } else {
                mapFragment = new DravoLiaMapFragment();
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment not yet added goes into the container under the tag; an added one is only
        // shown, which undoes any earlier hide.
        if (!mapFragment.isAdded()) {
            transaction.add(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
        } else {
            transaction.show(mapFragment);
        }
        transaction.commit();
        // Runs the commit at once, so the map fragment is attached by the time initViews returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void backButton() {
        if (!GuideDataUtils.isActivityFinished(DravoLiaMapNearMyAccommodationActivity.this)) {
            // The target is written before the list activity starts so it can read the mode from
            // the shared handler. Nothing happens if this activity is already finished.
            TaggedHandler.getInstance().target = BrowseMode.ADD_TO_MY_TRIP;
            NavigationHelper.startActivityOf(DravoLiaMapNearMyAccommodationActivity.this, DravoLiaNearAccommodationListActivity.class, true);
        }
    }

    @Override
    public final void onItemAction(final int itemId, final int badgeIndex, final AddRemoveButtonTextView view) {
        // Every tap marks the button checked and posts a MapActionTask; no mode is consulted here.
        view.setChecked(true);
        Context context = view.getContext();
        ExecutorHub.postOnCallbackThread(new MapActionTask(this, itemId, badgeIndex, context, view, 6));
    }

    @Override
    public final void openBrowserList() {
        if (!GuideDataUtils.isActivityFinished(DravoLiaMapNearMyAccommodationActivity.this)) {
            TaggedHandler.getInstance().target = BrowseMode.ADD_TO_MY_TRIP;
            NavigationHelper.startActivityOf(DravoLiaMapNearMyAccommodationActivity.this, DravoLiaNearAccommodationListActivity.class, true);
        }
    }

    @Override
    public final void onAddToTrip(final int poiId, int badgeIndex, boolean isFavorite) {
        String date = tripDateKey;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Shows the filtered POI dialog on the activity's own fragment manager, passing the trip
        // id, date key, badge index and favorite flag.
        PoiDialog.showFiltered(111000, poiId, tripId, isFavorite, badgeIndex, date, true, supportFragmentManager);
    }

    @Override
    public final AppViewModel createViewModel() {
        return NearAccommodationViewModel.obtain(new MapCallback(this, 22), this);
    }

    @Override
    public final void submitSelection() {
        ObserverRegistry registry = (NearAccommodationViewModel) this.viewModel;
        String tripDateKey = this.tripDateKey;
        OffsetDateTime startDate = this.tripStart;
        OffsetDateTime endDate = this.tripEnd;
        NearAccommodationModel model = (NearAccommodationModel) registry.get(false);
        // No current location is passed; the task receives only the model, the date key and the
        // start and end dates.
        ExecutorHub.execute(new NearAccommodationLoadTask(model, tripDateKey, startDate, endDate));
    }
}
