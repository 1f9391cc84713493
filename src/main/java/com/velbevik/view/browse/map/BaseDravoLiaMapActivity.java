/*
 * Shared base for map-browsing screens that pair a map fragment with a horizontal POI pager.
 * onCreateValidate wires up the view models and observers, initViews attaches the map fragment,
 * and initData sets up the pager; subclasses supply the view model, the list screen and the item
 * actions. prepareTripDates reads the subject id and sort key once per instance, plus a start/end
 * range when the sort is by date. Preference keys join the list activity class name, the trip id
 * and the app key suffix, so a subclass that overrides getListActivityClass gets its own key
 * space. onDestroy detaches each observer and clears the references.
 */
package com.velbevik.view.browse.map;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;

import app.cached.AdManager;

import app.riskalert2.RiskAlertStore;

import runnables.RunnableAdapter;

import com.ceag.app.R;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.map.BaseMapViewActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import app.shape.AppInfo;

import content.ContentAdapter;

import app.database.DatabaseHelper2;

import app.ui2.DelegatingCallback;

import app.guide.util.GuideDataUtils;

import app.dialog.ClickHandler;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import liststate.ListStateHolder;

import app.location.LastKnownLocation;

import app.guide.browser.BrowserObserver;

import app.map.browser2.GoogleMapBrowserFragment;
import app.map.browser2.DravoLiaMapFragment;

import app.map3.BaseMapFragment2;

import observers.ApiResult;

import app.guide.poi.PoiPagerAdapter;

import app.poi2.GuideItem2;
import app.poi2.Trip;
import app.poi2.SubjectItem;

import app.listeners.PageChangeDispatcher;

import app.account.UserPreferences;

import app.viewmodel3.DefaultViewModel;
import app.viewmodel3.SharedViewModelHost;

import sort.SortOptions;

import app.tasks2.DispatchTask;


import app.util.AppSettings;
import util.AppUtils;

import app.chat.core.AppViewModel;

public abstract class BaseDravoLiaMapActivity<GALLERY_VIEW_MODEL extends AppViewModel> extends BaseMapViewActivity {
    public static final int DEFAULT_INDEX = 0;
    public ContentAdapter tripComponent;
    public Location currentLocation;
    /**
     * Subject id that prepareTripDates reads from preferences, defaulting to 0. The option and
     * date keys embed it at call time, so they name trip 0 until it is set.
     */
    public int tripId;
    /**
     * Guards prepareTripDates so its preference and database reads happen only once per instance.
     */
    public boolean initialized;
    /** Set when the pager is moved by code rather than by a swipe (DelegatingCallback.selectPage). */
    public boolean programmaticPageChange;
    /** PageChangeDispatcher kind 5's one-shot skip of a page selection. */
    public boolean skipPageSelection;
    /**
     * Sort key from SortOptions. tripStart and tripEnd take the resolved date range only when this
     * key is trip_dates or ac_date, compared case-insensitively, and are null otherwise.
     */
    public String tripDateKey;
    public OffsetDateTime tripStart;
    public OffsetDateTime tripEnd;
    /**
     * Set from createViewModel in onCreateValidate. Subclasses cast it back to their concrete type
     * in submitSelection.
     */
    public AppViewModel viewModel;
    public ListStateHolder listHelper;
    public PoiPagerAdapter pagerAdapter;

    public abstract AppViewModel createViewModel();

    public abstract void submitSelection();

    public abstract void onAddToTrip(int position, int gallery, boolean includeChildren);

    public abstract void openBrowserList();

    public abstract void onItemAction(int position, int gallery, AddRemoveButtonTextView addRemoveBtn);

    public RiskAlertStore bookmarkHelper;
    public SharedViewModelHost mapViewModel;
    public boolean hasPendingChanges = false;
    /**
     * Each BrowserObserver is paired with one holder: dateChangeListener with bookmarkHelper,
     * mapListener with mapViewModel, checkInListener with scrollHelper, and favoriteListener with
     * listHelper. onDestroy removes each observer from the same holder, so the pairs must stay
     * matched.
     */
    public BrowserObserver dateChangeListener = new BrowserObserver(this, 0);
    public AdManager scrollHelper;
    public boolean restoreScroll = true;
    public BrowserObserver mapListener = new BrowserObserver(this, 1);
    /**
     * Stays at -1 until saveCurrentPage records the pager position.
     */
    public int currentPage = -1;
    public ViewPager2 viewPager;
    public Trip itinerary;
    public BrowserObserver checkInListener = new BrowserObserver(this, 3);
    public PageChangeDispatcher pageChangeCallback = new PageChangeDispatcher(this, 5);
    public DelegatingCallback clickCallback = new DelegatingCallback(this, 15);

    public BrowserObserver favoriteListener = new BrowserObserver(this, 2);

    @Override
    public Class getListActivityClass() {
        return ItineraryActivity.class;
    }

    @Override
    public void backButton() {
        try {
            TripEntryActivity.open(this, true, false);
        } catch (Exception e) {
            GuideActivity.launchGuide(this);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_browser_map_activity;
    }

    @Override
    public void initViews() {
        // Reuses a map fragment already registered under this tag, for example after the activity
        // is recreated, so a second map is not added. Otherwise the implementation is chosen by
        // the Tk setting.
        Fragment compatMapFragment2 = (BaseMapFragment2) getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (compatMapFragment2 == null) {
            if (AppSettings.isTkEnabled(getApplicationContext())) {
                compatMapFragment2 = new GoogleMapBrowserFragment();
            } else {
                compatMapFragment2 = new DravoLiaMapFragment();
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        // A reused fragment that is already attached is only shown. A new one is added to the
        // container under the same tag, so the lookup above finds it next time.
        if (compatMapFragment2.isAdded()) {
            ft.show(compatMapFragment2);
        } else {
            ft.add(R.id.map_fragment_container, compatMapFragment2, "CURRENT_FRAGMENT_MAP");
        }
        ft.commit();
        // Runs the commit immediately, so the map fragment is attached by the time initViews
        // returns instead of on a later main-loop pass.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final void initData() {
        // Needs the activity layout to be inflated, because the pager and the list button are
        // looked up by id.
        this.viewPager = findViewById(R.id.horzListView1);
        this.viewPager.setVisibility(View.VISIBLE);
        this.pagerAdapter = new PoiPagerAdapter(getSupportFragmentManager(), getLifecycle());
        this.viewPager.setAdapter(this.pagerAdapter);
        findViewById(R.id.listBtn).setOnClickListener(new ClickHandler(this, 21));
    }

    @Override
    public String getSubjectKey() {
        // Example: with ItineraryActivity as the list class and key suffix S, the key is
        // KY_CURRENT_SUBJECT_com.velbevik.view.itinerary.ItineraryActivity_S.
        return "KY_CURRENT_SUBJECT_" + getListActivityClass().getName() +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public String getPoiKey() {
        return "id_poi_key_of_br_" + getListActivityClass().getName() +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    /**
     * Embeds tripId, so call it after prepareTripDates has set the id. With tripId 42 the key is
     * optComp_new_j8_startdate_, the class name, _42_ and the suffix.
     */
    public String getStartDateKey() {
        return "optComp_new_j8_startdate_" + getListActivityClass().getName() +
                "_" + this.tripId +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    /**
     * Same shape as the date keys, without a date marker. SortOptions uses it to look up the
     * stored sort choice for this trip.
     */
    public String getOptionKey() {
        return "optComp_new_j8_" + getListActivityClass().getName() +
                "_" + this.tripId +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    public String getEndDateKey() {
        return "optComp_new_j8_enddate_" + getListActivityClass().getName() +
                "_" + this.tripId +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    public void prepareTripDates() {
        if (this.initialized) return;

        DatabaseHelper2 db = getDb();
        BasePlayer prefsExt = UserPreferences.getInstance(getApplicationContext());

        // Fills in a location only when none is set, so a location supplied earlier is kept.
        if (this.currentLocation == null) {
            this.currentLocation = LastKnownLocation.INSTANCE.getRecentLocation();
        }
        this.tripId = prefsExt.getIntPref(0, getSubjectKey());
        SubjectItem subject = GuideItem2.loadSubjectInfo(this.tripId, db);

        // tripId is assigned just above, so getOptionKey here embeds the loaded id rather than 0.
        this.tripDateKey = SortOptions.resolveSortKey(this.tripId, subject.isEvent(), this.itinerary, getOptionKey(), db);
        // only date-based sort keys carry a start/end range
        if ("trip_dates".equalsIgnoreCase(this.tripDateKey) || "ac_date".equalsIgnoreCase(this.tripDateKey)) {
            // -1 is the default when no bound is stored. getDateRange gets both values together
            // with the itinerary and returns a two-element array of start and end.
            long startMs = prefsExt.getLongPref(-1, getStartDateKey());
            long endMs = prefsExt.getLongPref(-1, getEndDateKey());
            OffsetDateTime[] range = app.util.AppUtils.getDateRange(startMs, endMs, this.itinerary);
            this.tripStart = range[0];
            this.tripEnd = range[1];
        } else {
            this.tripStart = null;
            this.tripEnd = null;
        }
        // Set last, so an exception before this point leaves the method able to run again.
        this.initialized = true;
    }

    @Override
    public void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        clearPoiKey();
        this.tripComponent = (ContentAdapter) GuideDataUtils.getViewModelForActivity(ContentAdapter.class, this);
        this.listHelper = ListStateHolder.obtain(this.favoriteListener, this);
        // createViewModel is the subclass hook. The subclasses here also attach their own observer
        // inside it.
        this.viewModel = createViewModel();
        this.scrollHelper = AdManager.observeCachedData(this.checkInListener, this);
        SharedViewModelHost containerVm = (SharedViewModelHost) GuideDataUtils.getViewModelForActivity(SharedViewModelHost.class, this);
        ((DefaultViewModel) containerVm.liveData).observe(this, this.mapListener);
        this.mapViewModel = containerVm;
        this.bookmarkHelper = RiskAlertStore.attach(this.dateChangeListener, this);
    }

    public void clearPoiKey() {
        UserPreferences.getInstance(getApplicationContext()).removeKey(getPoiKey());
    }

    @Override
    public void onDestroy() {
        // super runs first. Each holder/observer pair is then removed before both references are
        // cleared, because removeObserver needs the listener that was registered.
        super.onDestroy();
        this.clickCallback = null;
        if (this.viewPager != null) {
            this.viewPager.unregisterOnPageChangeCallback(this.pageChangeCallback);
            this.viewPager.setAdapter(null);
            this.viewPager = null;
        }
        this.pagerAdapter = null;
        this.pageChangeCallback = null;
        this.itinerary = null;

        if (this.viewModel != null) {
            LiveData liveData = this.viewModel.liveData;
            if (liveData != null) {
                // Removes every observer owned by this activity from the view model's live data.
                liveData.removeObservers(this);
            }
        }
        this.viewModel = null;

        ApiResult.removeObserver(this.mapViewModel, this.mapListener);
        this.mapViewModel = null;
        this.mapListener = null;
        ApiResult.removeObserver(this.bookmarkHelper, this.dateChangeListener);
        this.bookmarkHelper = null;
        this.dateChangeListener = null;
        this.tripComponent = null;
        this.currentLocation = null;
        this.tripDateKey = null;
        this.tripStart = null;
        this.tripEnd = null;

        ApiResult.removeObserver(this.listHelper, this.favoriteListener);
        this.listHelper = null;
        this.favoriteListener = null;
        ApiResult.removeObserver(this.scrollHelper, this.checkInListener);
        this.scrollHelper = null;
        this.checkInListener = null;
    }

    public final void saveCurrentPage() {
        // Needs initData to have run, because viewPager is used without a null check.
        this.currentPage = this.viewPager.getCurrentItem();
        ContentAdapter imageViewModel = (ContentAdapter) GuideDataUtils.getViewModelForActivity(ContentAdapter.class, this);
        imageViewModel.setSelection(this.itinerary);
    }

    public final void submitItems(ArrayList itineraryItems) {
        // Unregisters the page-change callback before the list is swapped, so page changes caused
        // by the new data are not sent to it. This method does not register it again.
        this.viewPager.unregisterOnPageChangeCallback(this.pageChangeCallback);
        this.pagerAdapter.submitList(itineraryItems, new RunnableAdapter(this, 17));
    }

    @Override
    public final void onPositiveBtnClick(int gallery, String poiKey, Object object) {
        super.onPositiveBtnClick(gallery, poiKey, object);
        // Acts only on the dialog whose message is the closed-for-this-period string, and only
        // when a non-blank POI key came with it. The follow-up DispatchTask carries that key and
        // is posted to the main thread.
        if (gallery == R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__ && !AppUtils.isBlank(poiKey)) {
            ExecutorHub.postOnMainThread(new DispatchTask(this, poiKey, 10));
        }
    }

    public final int getPagerHeight() {
        Resources resources = getResources();
        // Each dimension is truncated separately. Example: a row height of 120.7 px and a margin
        // of 16 px give 120 + 16 + 60 = 196. A larger measured pager height wins, and the measured
        // height of 0 before layout leaves 196.
        int height = (int) resources.getDimension(R.dimen.trip_activity_row_min_height) + (int) resources.getDimension(R.dimen.md_default_margin) + 60;
        return this.viewPager != null ? Math.max(height, this.viewPager.getMeasuredHeight()) : height;
    }
}
