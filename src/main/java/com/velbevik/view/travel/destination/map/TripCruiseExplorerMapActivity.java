/*
 * Shows a cruise map whose fragment is chosen from AppSettings, together with a pager of markers
 * and two observed view models. initViews reuses the fragment tagged "CURRENT_FRAGMENT_MAP" or
 * creates one, gives it a positive cruise ID from the intent, and commits the transaction at once.
 * initData wires the marker pager. onCreateValidate registers mapObserver and cruiseObserver and
 * posts an ItineraryTask for cruiseId, a field that only initViews assigns and that is still 0 if
 * initViews has not run. onDestroy unregisters each observer before clearing it.
 */
package com.velbevik.view.travel.destination.map;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import app.cruise.map.CruiseMapObserver;
import app.guide.util.GuideDataUtils;
import app.itinerary.task.CityTaskFactory2;
import itinerary.CruiseViewModelFactory;
import app.itinerary.task.ItineraryTask;
import app.listeners.PageChangeDispatcher;
import app.media.ExecutorHub;
import app.travel.marker.MarkerPagerAdapter;
import app.util.AppSettings;
import app.viewmodel3.DefaultViewModel;
import app.viewmodel3.SharedViewModelHost;

import com.ceag.app.R;
import com.velbevik.view.map.BaseMapViewActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import cruisemap.CruiseMapFragment;
import cruisemap.CruiseTkMapFragment;

import androidx.core.content.ContextCompat;

import data.DataRepository;

import callbacks.ActivityCallback;

@SuppressWarnings("ALL")
public class TripCruiseExplorerMapActivity extends BaseMapViewActivity {
    public static final int mapDefaultCode = 0;
    /**
     * Removed from mapPager in onDestroy and then dropped.
     */
    public PageChangeDispatcher pageChangeListener = new PageChangeDispatcher(this, 12);
    public ActivityCallback callback = new ActivityCallback(this, 9);
    /**
     * Holds -1 when the intent lacks "ZTIDES_ZCRUISEID", and 0 before initViews runs.
     */
    public int cruiseId;
    public MarkerPagerAdapter mapPagerAdapter;
    public ViewPager2 mapPager;
    public int accentColor;
    public SharedViewModelHost mapViewModel;
    public CruiseViewModelFactory cruiseViewModel;
    /**
     * mapObserver watches the SharedViewModelHost, while cruiseObserver below is the one handed to
     * CruiseViewModelFactory.attach.
     */
    public CruiseMapObserver mapObserver = new CruiseMapObserver(this, 0);
    public CruiseMapObserver cruiseObserver = new CruiseMapObserver(this, 1);

    public DataRepository dataRepository;

    public TripCruiseExplorerMapActivity() {
    }

    @Override
    public final void backButton() {
        TripEntryActivity.open(this, true, false);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.trip_map_activity;
    }

    @Override
    public void initViews() {
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        final String tag = "CURRENT_FRAGMENT_MAP";
        Fragment fragment;
        // Reusing the tagged fragment after recreation keeps a second map fragment from being
        // added.
        if ((fragment = supportFragmentManager.findFragmentByTag(tag)) == null) {
            if (AppSettings.isTkEnabled(this.getApplicationContext())) {
                fragment = new CruiseTkMapFragment();
            } else {
                fragment = new CruiseMapFragment();
            }
        }

        Intent intent;
        if ((intent = this.getIntent()) != null) {
            cruiseId = intent.getIntExtra("ZTIDES_ZCRUISEID", -1);

            // Only a positive ID is passed, so a reused fragment keeps its earlier arguments when
            // the extra is missing or not positive.
            if (cruiseId > 0) {
                final Bundle bundle = new Bundle();
                bundle.putInt("ZTIDES_ZCRUISEID", cruiseId);
                fragment.setArguments(bundle);
            }
        }

        final FragmentManager supportFragmentManager2 = this.getSupportFragmentManager();
        final FragmentTransaction beginTransaction = supportFragmentManager2.beginTransaction();
        if (fragment.isAdded()) {
            beginTransaction.show(fragment);
        } else {
            // The fragment is added under the tag so that a later findFragmentByTag finds it.
            beginTransaction.add(R.id.map_fragment_container, fragment, tag);
        }
        beginTransaction.commit();
        // Runs the commit at once, so the fragment is attached by the time initViews returns.
        this.getSupportFragmentManager().executePendingTransactions();
    }


    @Override
    public final void initData() {
        this.mapPager = this.findViewById(R.id.horzListView1);

        this.mapPager.setVisibility(View.VISIBLE);
        this.mapPagerAdapter = new MarkerPagerAdapter(this.getSupportFragmentManager(), this.getLifecycle());
        this.mapPager.setAdapter(this.mapPagerAdapter);
     }

    public final int computeHeaderHeight() {
        final Resources resources = this.getResources();
        // getDimension returns pixels and each value is cut to an int; e.g. a 48px row and a 16px
        // margin give 48 + 16 + 60 = 124.
        final int n = (int) resources.getDimension(R.dimen.trip_activity_row_min_height) + (int) resources.getDimension(R.dimen.md_default_margin) + 60;
        final int n2;
        if (null != this.mapPager) {
            n2 = this.mapPager.getMeasuredHeight();
        } else {
            n2 = 0;
        }
        // Before the pager is measured, or while it is null, its height counts as 0; e.g. 124 is
        // returned unless the pager measures taller, such as 200.
        return Math.max(n, n2);
    }

    @Override
    public final void onCreateValidate(final Bundle tripId) {
        super.onCreateValidate(tripId);
        accentColor = ContextCompat.getColor(this.getApplicationContext(), R.color.mainColor);
        dataRepository = (DataRepository) GuideDataUtils.getViewModelForActivity(DataRepository.class, this);
        final CruiseMapObserver mapObserver = this.mapObserver;
        final SharedViewModelHost viewModelHost = (SharedViewModelHost) GuideDataUtils.getViewModelForActivity(SharedViewModelHost.class, this);
        ((DefaultViewModel) viewModelHost.liveData).observe(this, mapObserver);
        this.mapViewModel = viewModelHost;
        // attach receives cruiseObserver, which onDestroy later removes from the returned factory.
        this.cruiseViewModel = CruiseViewModelFactory.attach(this.cruiseObserver, this);
        final int cruiseId = this.cruiseId;
        final CityTaskFactory2 viewModel = (CityTaskFactory2) this.cruiseViewModel.get(false);
        // cruiseId is read here rather than from the intent, so it carries whatever initViews
        // stored.
        ExecutorHub.postOnEventThread(new ItineraryTask(cruiseId, 0, viewModel));
     }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        this.callback = null;

        if (this.mapPager != null) {
            this.mapPager.unregisterOnPageChangeCallback(pageChangeListener);
            // The adapter is detached from the pager before both references are dropped.
            this.mapPager.setAdapter(null);
            this.mapPager = null;
        }
        this.mapPagerAdapter = null;
        this.pageChangeListener = null;

        // This check covers an onDestroy that runs before onCreateValidate assigned the factory.
        if (cruiseViewModel != null) {
            cruiseViewModel.removeObserver(cruiseObserver);
            cruiseViewModel = null;
        }
        cruiseObserver = null;

        if (mapViewModel != null) {
            // The observer is unregistered before mapObserver is set to null below. Otherwise
            // removeObserver would receive null.
            mapViewModel.removeObserver(mapObserver);
            mapViewModel = null;
        }
        mapObserver = null;

        dataRepository = null;
    }
}
