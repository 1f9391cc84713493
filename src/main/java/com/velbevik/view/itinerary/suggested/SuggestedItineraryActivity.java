/*
 * Lists suggested itineraries in a two-column grid with sticky headers and swipe-to-refresh.
 * onCreateValidate builds the views and registers observers on the journal view model and the ad
 * cache. A selected date range is stored and posted as a load to the event thread. Item clicks log
 * an analytics event and post a DispatchTask, unless a refresh is showing. Dialog callbacks route
 * to the itinerary, the genius screen or the load screen, after network, preview and login checks.
 * onPause saves the scroll position under a per-class key unless back was pressed, and onDestroy
 * undoes the registrations.
 */
package com.velbevik.view.itinerary.suggested;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.MultiTaskRunner;
import app.util.EventParams;
import app.util.Analytics;
import app.util.UserSession;
import app.util.AppUtils;

import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.LoadSuggestedItineraryWorker;

import app.dialogs.PeriodListener;
import app.list.ItemContext;
import app.dialogs.PreviewPopupDialog;

import app.poi2.Trip;

import java.time.OffsetDateTime;

import app.tasks2.DispatchTask;

import app.guide.util.GuideDataUtils;

import app.support2.RangeCallback;

import app.itinerary.suggested.ItineraryTaskListener;
import app.itinerary.suggested.ItineraryObserver;
import app.itinerary.suggested.SuggestedItineraryCallbacks;

import login.dialog.LoginSelectionListener;
import login.dialog.LoginSelectionDialog;

import app.ui.fragments.FragmentLiveDataObserver;

import app.journal.viewmodel.JournalViewModel;
import app.journal.viewmodel.JournalViewModelFactory;

import trip.TripInfo;

import observers.ApiResult;

import app.cached.AdManager;

import travel.guide.adapter.GuideRecyclerAdapter;

import app.nav.NavigationHelper;

import app.ui.util.ClickDispatcher;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import app.account.UserPreferences;

import app.shape.AppInfo;


public class SuggestedItineraryActivity extends BaseActivity implements PeriodListener, RangeCallback, LoginSelectionListener, ItemContext, ItineraryTaskListener {
    public static final int DEFAULT_CODE = 0;

    public androidx.activity.result.ActivityResultLauncher activityResultLauncher;
    /**
     * Set only by onRangeSelected and null until then; passed with startDate into the load.
     */
    public OffsetDateTime endDate;
    public GuideRecyclerAdapter adapter;
    public StickyListHeadersRecyclerGridView itineraryList;
    public JournalViewModelFactory journalViewModelFactory;
    public OffsetDateTime startDate;
    public AdManager adManager;
    /**
     * Set by backButton right after the selection key is removed, so onPause does not write the
     * scroll position back under the deleted key.
     */
    public boolean guideShown;
    public SwipeRefreshLayout refreshLayout;

    public ItineraryObserver itinerariesObserver = new ItineraryObserver(this, 0);
    public ItineraryObserver adObserver;

    public SuggestedItineraryActivity() {
        new FragmentLiveDataObserver(this, 7);
        adObserver = new ItineraryObserver(this, 1);
    }

    // --------------- Activity ---------------

    public static void launch(Activity paramActivity) {
        // Does nothing for a finished activity, so no screen is started from one.
        if (GuideDataUtils.isActivityFinished(paramActivity)) return;
        NavigationHelper.startActivityOf(paramActivity, SuggestedItineraryActivity.class, true);
    }

    @Override
    public final void backButton() {
        UserPreferences.getInstance(getApplicationContext()).removeKey(getCurrentSelectionKey());
        guideShown = true;
        GuideActivity.launchGuide(this);
    }

    @Override
    public final void onItemClicked(Object p0) {
        TripInfo tripinfo = (TripInfo) p0;

        SwipeRefreshLayout layout = this.refreshLayout;
        // Clicks are ignored while the refresh spinner shows; a null layout, before creation or
        // after destroy, does not block them.
        if (layout == null || !layout.isRefreshing()) {
            EventParams params = new EventParams();
            // The trip id becomes the event's item_id, with item_category set to "itinerary".
            params.putValue(tripinfo.tripId, "item_id");
            String category = "itinerary";
            params.putParam("item_category", category);
            Analytics.logEvent(getApplicationContext(), params.bundle);
            // The dispatch for the clicked trip is posted to the callback thread instead of
            // running inside the click.
            ExecutorHub.postOnCallbackThread(new DispatchTask(this, tripinfo, 29));
        }
    }

    @Override
    public final void onPeriodSelected(int dialogType, int requestCode) {
        // Only dialog type 55600 is handled; request code 2350011 opens the itinerary, 2350010
        // launches ItineraryGeniusActivity, and any other code does nothing.
        if (dialogType == 55600) {
            if (requestCode == 2350011) {
                NavigationHelper.openItinerary(this, true);
            } else if (requestCode == 2350010) {
                androidx.activity.result.ActivityResultLauncher launcher = this.activityResultLauncher;
                // Uses the launcher registered in setupActivityResult.
                GuideDataUtils.launchIntent(new Intent(this, ItineraryGeniusActivity.class), launcher);
            }
        }
    }

    public final String getCurrentSelectionKey() {
        String contextKey = getClass().getName();
        AppInfo.getInstance(getApplicationContext());
        // Uses the runtime class, for example
        // "current_selection_com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity_"
        // followed by the suffix.
        return "current_selection_" + contextKey + "_" + AppInfo.keySuffix;
    }

    public final void stopRefreshing() {
        if (!isFinishing()) {
            // The spinner is turned off only when no LoadSuggestedItineraryWorker is active and
            // the network check returns false; otherwise it keeps running.
            boolean active = BaseWorker.isWorkActive(2018, getApplicationContext(), LoadSuggestedItineraryWorker.class);

            if (!active) {
                boolean connected = pk.AppUtils.ensureNetworkOrDefer(com.ceag.app.R.string.You_are_not_connected_to_the_Internet, this);
                if (!connected) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    public final void loadSuggestedItineraries() {
        // Must run after onCreateValidate, because journalViewModelFactory is dereferenced here.
        JournalViewModelFactory observerRef = journalViewModelFactory;
        OffsetDateTime start = this.startDate;
        OffsetDateTime end = this.endDate;

        JournalViewModel vm = (JournalViewModel) observerRef.get(false);
        // The range is passed as read, so a null start or end from before any selection goes
        // through unchanged.
        ExecutorHub.postOnEventThread(new MultiTaskRunner(vm, start, end, false, 13));
    }

    @Override
    public final void onCreateValidate(Bundle savedInstance) {
        super.onCreateValidate(savedInstance);
        setContentView(com.ceag.app.R.layout.guide_suggested_itinerary_activity);

        // Clears the shared current trip each time this screen is created.
        Trip.current = null;

        findViewById(com.ceag.app.R.id.refreshBtn).setOnClickListener(new ClickDispatcher(this, 15));

        findViewById(com.ceag.app.R.id.onlineBtn).setVisibility(View.GONE);

        // Swipe-to-refresh setup
        SwipeRefreshLayout swipeRefresh = findViewById(com.ceag.app.R.id.swipeRefreshLayout);
        AppUtils.styleSwipeRefresh(swipeRefresh);
        this.refreshLayout = swipeRefresh;

        float density = AppUtils.dpToPx(24, getResources().getDisplayMetrics());
        // The spinner's end offset is 24 dp converted to pixels, for example 48 px at density 2.0.
        swipeRefresh.setProgressViewOffset(false, 0, (int) density);

        refreshLayout.setOnRefreshListener(new SuggestedItineraryCallbacks(this));

        StickyListHeadersRecyclerGridView recyclerView = findViewById(com.ceag.app.R.id.recyclerViewList);
        this.itineraryList = recyclerView;
        // The arguments false, 2 give the two-column layout mentioned above.
        util.AppUtils.setupRecyclerView(recyclerView, false, 2, getApplicationContext());

        // Adapter
        GuideRecyclerAdapter adapter = new GuideRecyclerAdapter(this, 10);
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);

        // ViewModel observers
        ItineraryObserver itinObserver = itinerariesObserver;
        JournalViewModelFactory tmpFactory = (JournalViewModelFactory) GuideDataUtils.getViewModelForActivity(JournalViewModelFactory.class, this);
        JournalViewModel tmpVm = (JournalViewModel) tmpFactory.get(true);
        tmpVm.observe(this, itinObserver);
        // The factory is stored only after the observer is attached; onDestroy removes the same
        // itinerariesObserver from it.
        this.journalViewModelFactory = tmpFactory;

        this.adManager = AdManager.observeCachedData(adObserver, this);

        app.util.Analytics2.trackScreen(getApplicationContext(), "Suggested");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Teardown runs after super.onDestroy, and each observer is removed from its source before
        // both are nulled.
        AppUtils.clearListView(itineraryList);
        itineraryList = null;

        AppUtils.dismissIfPossible(adapter);
        adapter = null;

        ApiResult.removeObserver(journalViewModelFactory, itinerariesObserver);
        journalViewModelFactory = null;
        itinerariesObserver = null;

        ApiResult.removeObserver(adManager, adObserver);
        adManager = null;
        adObserver = null;

        refreshLayout = null;

        // Pairs with registerIntentLauncher in setupActivityResult.
        GuideDataUtils.unregisterLauncher(activityResultLauncher);
        activityResultLauncher = null;
    }

    @Override
    public final void onPause() {
        // Position 0 is never written, and nothing is saved once backButton has set guideShown.
        if (!guideShown && itineraryList != null && itineraryList.getFirstVisiblePosition() > 0) {
            BasePlayer pref = UserPreferences.getInstance(getApplicationContext());
            String contextKey = getCurrentSelectionKey();
            pref.putIntPref(itineraryList.getFirstVisiblePosition(), contextKey);
        }
        super.onPause();
    }

    @Override
    public final void setupActivityResult() {
        super.setupActivityResult();
        // Registered here, since onPeriodSelected needs this launcher to start
        // ItineraryGeniusActivity.
        activityResultLauncher = GuideDataUtils.registerIntentLauncher(new SuggestedItineraryCallbacks(this), this);
    }

    @Override
    public final void onModeSelected(int dialogType, int requestCode) {
        // Only dialog type 2350014 is handled: network check first, then the preview popup, then
        // login.
        if (dialogType == 2350014) {
            boolean connected = pk.AppUtils.ensureNetworkOrDefer(com.ceag.app.R.string.A_connection_to_the_internet_is_required_to_load_your_itineraries, this);
            if (connected && !PreviewPopupDialog.showPreviewIfNeeded(this)) {
                Context ctx = getApplicationContext();
                boolean loggedIn = UserSession.isLoggedIn(ctx);
                if (!loggedIn) {
                    FragmentManager fm = getSupportFragmentManager();
                    // Users who are not logged in get the login selection dialog instead of the
                    // load screen.
                    LoginSelectionDialog.showDialog(2350014, 54, fm);
                } else {
                    Intent source = getIntent();
                    Intent intent = new Intent(this, ItineraryLoadActivity.class);
                    // The current intent travels as KY_PARENT_INTENT, so ItineraryLoadActivity
                    // gets the intent that opened this screen.
                    intent.putExtra("KY_PARENT_INTENT", source);
                    NavigationHelper.launchActivity(this, intent, true);
                }
            }
        }
    }

    @Override
    public final void onRangeSelected(OffsetDateTime start, OffsetDateTime end) {
        // Both bounds are stored before the load, which reads them back from the fields.
        startDate = start;
        endDate = end;
        loadSuggestedItineraries();
    }
}
