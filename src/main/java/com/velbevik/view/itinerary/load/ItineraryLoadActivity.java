/*
 * Lists saved itineraries so the user can load one. Setup shows the progress view, hides the empty
 * view, configures pull-to-refresh and the list, and observes a RefreshViewModel through
 * loadObserver (id 13), with this activity as the owner. Tapping an item posts a BackgroundTask
 * carrying that TravelPeriod to the callback thread. Back reopens a parent intent if one was
 * supplied, and onDestroy tears down the list, adapter and observer.
 */
package com.velbevik.view.itinerary.load;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

import app.refresh.RefreshViewModelFactory;
import app.refresh.RefreshViewModel;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.waiting.DotProgressView;

import app.journal.ui.BackgroundTask;

import app.airport.ClickActionHandler;

import app.guide.util.GuideDataUtils;


import app.list.adapter.MultiTypeAdapter;

import app.media.ExecutorHub;

import app.ui.fragments.FragmentLiveDataObserver;

import app.trip2.TravelPeriod;

import app.list.ItemContext;

import refresh.RefreshListener;

import observers.ApiResult;

public class ItineraryLoadActivity extends BaseActivity implements ItemContext {
    public static final int REQUEST_CODE;
    public RefreshViewModelFactory viewModel;
    public MultiTypeAdapter itineraryAdapter;
    public StickyListHeadersRecyclerGridView itineraryList;
    public View emptyItineraryView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Observer id 13, attached to the RefreshViewModel in onCreateValidate and removed in
     * onDestroy.
     */
    public FragmentLiveDataObserver loadObserver = new FragmentLiveDataObserver(this, 13);
    public DotProgressView loadingView;

    static {
        REQUEST_CODE = 0;
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.itinerary_load_activity);
        loadingView = findViewById(R.id.loadingViewProgress);
        // The starting state, before any data arrives, is a visible progress view and a hidden
        // empty-state view.
        loadingView.setVisibility(View.VISIBLE);

        emptyItineraryView = findViewById(R.id.emptyItineraryLoodLL);
        emptyItineraryView.setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        app.util.AppUtils.styleSwipeRefresh(refreshLayout);
        // 128 dp is converted to pixels with the current display metrics, so the pull distance
        // needed to refresh is the same on any screen density.
        refreshLayout.setDistanceToTriggerSync((int) app.util.AppUtils.dpToPx(128, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new RefreshListener(this, 10));

        itineraryList = findViewById(R.id.recyclerViewList);
        util.AppUtils.setupRecyclerView(itineraryList, false, 2, getApplicationContext());

        itineraryAdapter = new MultiTypeAdapter(this, 0);
        itineraryList.setAdapter(itineraryAdapter);

        findViewById(R.id.refreshBtn).setOnClickListener(new ClickActionHandler(this, 18));
        FragmentLiveDataObserver callback = loadObserver;
        viewModel = GuideDataUtils.getViewModelForActivity(RefreshViewModelFactory.class, this);
        // The object returned by get(true) is cast to RefreshViewModel, and loadObserver is
        // registered on it with this activity as owner.
        RefreshViewModel workPackagesPresenter = (RefreshViewModel) viewModel.get(true);
        workPackagesPresenter.observe(this, callback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppUtils.clearListView(itineraryList);
        itineraryList = null;
        AppUtils.dismissIfPossible(itineraryAdapter);
        itineraryAdapter = null;
        refreshLayout = null;
        emptyItineraryView = null;
        loadingView = null;
        // The observer is removed explicitly before the references are cleared.
        ApiResult.removeObserver(viewModel, loadObserver);
        viewModel = null;
        loadObserver = null;
    }

    @Override
    public final void backButton() {
        // If the launching intent carries KY_PARENT_INTENT, that intent is started first; any
        // exception is ignored, and finally always finishes this activity.
        try {
            if (getIntent().hasExtra("KY_PARENT_INTENT")) {
                startActivity((Intent) getIntent().getParcelableExtra("KY_PARENT_INTENT"));
            }
        } catch (Exception ex) {
        } finally {
            finish();
        }
    }

    @Override
    public final void onItemClicked(Object dataObj) {
        // Items must be TravelPeriod objects; any other type throws ClassCastException here.
        TravelPeriod itinerary = (TravelPeriod) dataObj;
        ExecutorHub.postOnCallbackThread(new BackgroundTask(this, itinerary, 28));
    }
}
