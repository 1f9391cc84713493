/*
 * Shows an itinerary on a map, with a map fragment and a horizontal pager of points of interest
 * below it. onCreateValidate records map mode in user preferences, clears the stored POI key, gets
 * the view models and registers the observer fields on them. initViews attaches the map fragment
 * under a fixed tag, and initData wires the pager and the list button. onDestroy removes each
 * observer registered in onCreateValidate, cancels pendingTask and drops the references.
 * Subclasses change navigation and the subject key through backButton, openItinerary and
 * getActivityClass.
 */
package com.velbevik.view.itinerary.map;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.tasks.ClickDispatcher;
import maps.MapFragment;
import maps.TkMapFragment;
import app.listeners.PageChangeDispatcher;
import app.itinerary.poi.PoiPagerAdapter;
import app.messages.ScreenHandler;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.Trip;
import app.shape.AppInfo;
import app.shortcut.ProfileViewModelFactory;
import app.task.ApiCallbackQueue;
import app.util.AppSettings;
import app.viewer.MediaCodecAdapter;
import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import app.viewmodel3.DefaultViewModel;
import app.viewmodel3.SharedViewModelHost;

import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.map.BaseMapViewActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import callbacks.ActivityCallback;

import selection.SelectionLiveData;
import selection.SelectionViewModel;

import itinerary.ItineraryViewModel;

import observers.ApiResult;
import app.cached.AdManager;

import java.util.concurrent.Future;

public class ItineraryMapActivity extends BaseMapViewActivity {

    public static final int DEFAULT_FLAG = 0;

    public ViewPager2 viewPager;
    /**
     * Cancelled through ExecutorHub.cancelFuture in onDestroy and then cleared.
     */
    public Future pendingTask;
    /**
     * Read by ItineraryMapSwitchActivity.backButton to choose between the map and the trip order
     * dialog; cleared in onDestroy.
     */
    public Trip tripState;
    public boolean isEnabled = true;
    public boolean isLoading = false;
    public boolean mManualFlip;

    public AdManager adManager;
    public ProfileViewModelFactory profileViewModelFactory;
    public PoiPagerAdapter pagerAdapter;
    public ItineraryViewModel itineraryViewModel;
    public SharedViewModelHost sharedViewModelHost;
    public MediaCodecAdapter mediaCodecAdapter;
    public SelectionViewModel selectionViewModel;

    /**
     * The observers are kept in fields so onDestroy can pass the same instances to
     * ApiResult.removeObserver.
     */
    public ActivityCallback adObserver = new ActivityCallback(this, 1);
    public ActivityCallback profileObserver = new ActivityCallback(this, 2);
    public PageChangeDispatcher pageChangeCallback = new PageChangeDispatcher(this, 1);
    public ScreenHandler refreshRunnable = new ScreenHandler(this, 25);
    public ActivityCallback tripObserver = new ActivityCallback(this, 3);
    public ActivityCallback selectionObserver = new ActivityCallback(this, 4);

    // ---- BaseMapViewActivity overrides ----

    public Class getActivityClass() {
        // getSubjectKey builds its key from this class name, so overriding it gives a subclass a
        // separate subject key.
        return ItineraryActivity.class;
    }

    @Override
    public void backButton() {
        TripEntryActivity.open(this, true, false);
    }

    @Override
    public int getLayoutId() {
        return com.ceag.app.R.layout.itinerary_map_activity;
    }

    public void openItinerary() {
        ItineraryActivity.startItinerary(this, true);
    }

    // ---- View initialization ----

    @Override
    public final void initViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Looking the fragment up by tag first reuses one the FragmentManager already holds, for
        // example after recreation, instead of stacking a second map.
        Fragment fragment = fm.findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (fragment == null) {
            // A new fragment is created only when none is found, and the application setting picks
            // between the two map implementations.
            if (AppSettings.isTkEnabled(getApplicationContext())) {
                fragment = new TkMapFragment();
            } else {
                fragment = new MapFragment();
            }
        }

        FragmentManager fmr = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fmr.beginTransaction();

        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // Adding with the same tag is what lets the lookup above find this fragment next time.
            ft.add(com.ceag.app.R.id.map_fragment_container, fragment, "CURRENT_FRAGMENT_MAP");
        }

        ft.commit();
        // Runs the commit at once, so the fragment is attached by the time initViews returns
        // instead of later on the main loop.
        getSupportFragmentManager().executePendingTransactions();
    }

    // ---- Data init ----

    @Override
    public final void initData() {
        viewPager = findViewById(com.ceag.app.R.id.horzListView1);
        viewPager.setVisibility(View.VISIBLE);

        pagerAdapter = new PoiPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(pagerAdapter);
        // Unregistered in onDestroy before the adapter is detached.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        findViewById(com.ceag.app.R.id.listBtn).setOnClickListener(new ClickDispatcher(this, 23));
    }

    @Override
    public final String getSubjectKey() {
        Class activityClass = getActivityClass();
        String name = activityClass.getName();
        AppInfo.getInstance(getApplicationContext());
        // Example: "KY_CURRENT_SUBJECT_com.velbevik.view.itinerary.ItineraryActivity_" followed by
        // AppInfo.keySuffix. AppInfo.getInstance is called first, before keySuffix is read.
        return "KY_CURRENT_SUBJECT_" + name + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getPoiKey() {
        // getPoiKey is final and always uses ItineraryActivity's name, so the switch subclass
        // shares this POI key, unlike the subject key.
        return "id_poi_key_of_br_" + ItineraryActivity.class.getName();
    }

    public final int getPagerHeight() {
        Resources r = getResources();
        // Each dimension is truncated to int separately; for example 48.6 px and 16.4 px give 48 +
        // 16 + 60 = 124.
        int height = (int) r.getDimension(com.ceag.app.R.dimen.trip_activity_row_min_height) + (int) r.getDimension(com.ceag.app.R.dimen.md_default_margin) + 60;
        if (viewPager != null) {
            int pagerH = viewPager.getMeasuredHeight();
            // Before layout the measured height is 0, so the computed floor wins; with a measured
            // 200 px and floor 124, 200 is returned.
            height = Math.max(pagerH, height);
        }
        return height;
    }

    @Override
    public final void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);

        BasePlayer pref = UserPreferences.getInstance(getApplicationContext());
        // Stores true for this class and false when the instance is an ItineraryMapSwitchActivity.
        pref.putBooleanPref("IS_MAP_MODE", !(this instanceof ItineraryMapSwitchActivity));
        // Removes any saved POI selection on every creation, so the pager does not keep a
        // selection from an earlier visit.
        pref.removeKey(getPoiKey());

        // Only kept here and nulled in onDestroy; no observer is registered on it.
        itineraryViewModel = (ItineraryViewModel) GuideDataUtils.getViewModelForActivity(ItineraryViewModel.class, this);

        // Profile
        profileViewModelFactory = (ProfileViewModelFactory) GuideDataUtils.getViewModelForActivity(ProfileViewModelFactory.class, this);
        ((ApiCallbackQueue) profileViewModelFactory.get(true)).observe(this, profileObserver);

        // Selection
        selectionViewModel = (SelectionViewModel) GuideDataUtils.getViewModelForActivity(SelectionViewModel.class, this);
        ((SelectionLiveData) selectionViewModel.get(true)).observe(this, selectionObserver);

        // Ad
        adManager = AdManager.observeCachedData(adObserver, this);

        // Trip
        sharedViewModelHost = (SharedViewModelHost) GuideDataUtils.getViewModelForActivity(SharedViewModelHost.class, this);
        // This is the same tripObserver instance that onDestroy removes from sharedViewModelHost.
        ActivityCallback tripObs = tripObserver;
        ((DefaultViewModel) sharedViewModelHost.liveData).observe(this, tripObs);

        // Media codec
        mediaCodecAdapter = MediaCodecAdapter.bindLifecycle(new ActivityCallback(this, 0), this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Nulling these fields after super.onDestroy keeps the destroyed activity's views and view
        // models from staying referenced through them.
        refreshRunnable = null;

        // The pager is unhooked before it is nulled: the callback is unregistered and the adapter
        // detached.
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }

        pagerAdapter = null;
        pageChangeCallback = null;
        tripState = null;

        // Each removal pairs with a registration in onCreateValidate and uses the same observer
        // field, which is nulled afterwards.
        ApiResult.removeObserver(selectionViewModel, selectionObserver);
        selectionViewModel = null;
        selectionObserver = null;

        ExecutorHub.cancelFuture(pendingTask);
        pendingTask = null;

        ApiResult.removeObserver(profileViewModelFactory, profileObserver);
        profileViewModelFactory = null;
        profileObserver = null;

        ApiResult.removeObserver(sharedViewModelHost, tripObserver);
        sharedViewModelHost = null;
        tripObserver = null;

        ApiResult.removeObserver(adManager, adObserver);
        adManager = null;
        adObserver = null;

        itineraryViewModel = null;

        // Pairs with bindLifecycle in onCreateValidate.
        MediaCodecAdapter.unbindLifecycle(mediaCodecAdapter);
        mediaCodecAdapter = null;
    }
}
