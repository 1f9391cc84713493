/*
 * Shows the user's reviews in a swipe-to-refresh list and, when a network connection is present,
 * starts a background review sync. onViewCreated builds a ListController over the recycler view
 * and wires the back, list and refresh callbacks. It then enqueues the sync work and observes that
 * work's WorkInfo LiveData for as long as the view lifecycle lasts. onDestroy releases the
 * controller and drops the refresh layout, so both fields are only set between those two calls.
 */
package com.velbevik.view.itinerary.userreview;

import androidx.work.WorkManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.adapter.MultiTypeAdapter;
import app.location2.BaseFragment;
import app.airport.ClickActionHandler;
import app.flight.SearchFlightResultHandler;
import lists.ListController;
import app.ui.fragments.FragmentLiveDataObserver;
import refresh.RefreshListener;
import app.review.PoiTranslationLoader;
import app.map2.TaskRunnable;
import app.util.Analytics2;
import app.util.AppUtils;
import androidx.work.ExistingWorkPolicy;

import com.ceag.app.R;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncUserReviewWorker;

public class UserReviewFragment
extends BaseFragment {
    /**
     * Created in onViewCreated, then released and nulled in onDestroy, so it is null outside that
     * span.
     */
    public ListController listController;
    public SwipeRefreshLayout refreshLayout;
    /**
     * One observer instance is reused for every work-info subscription; being final, it outlives
     * any recreation of the view.
     */
    public final FragmentLiveDataObserver workInfoObserver = new FragmentLiveDataObserver(this, 15);

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.user_review_activity_fragment, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field is copied to a local so that the check and release act on one reference, and
        // it is nulled afterwards so a later call finds nothing to release.
        ListController listController = this.listController;
        if (listController != null) {
            listController.release();
            this.listController = null;
        }
        this.refreshLayout = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickActionHandler(this, 20));
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(new SearchFlightResultHandler(this, 13), 1);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewList);
        ListController listController = new ListController(multiTypeAdapter, recyclerView, PoiTranslationLoader.class, this.getActivity());
        // The controller is enabled and given its listener before it is stored, so the field only
        // ever holds a configured controller.
        listController.enabled = true;
        listController.listener = new TaskRunnable(this, 25);
        this.listController = listController;
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        AppUtils.styleSwipeRefresh(swipeRefreshLayout);
        this.refreshLayout = swipeRefreshLayout;
        // 128 dp is converted with the current display density, so a pull must travel that far
        // before a refresh fires; at density 2.0 that is 256 px.
        swipeRefreshLayout.setDistanceToTriggerSync((int)AppUtils.dpToPx(128, this.getResources().getDisplayMetrics()));
        this.refreshLayout.setOnRefreshListener(new RefreshListener(this, 11));
        util.AppUtils.setupRecyclerView((RecyclerView)this.listController.listView, true, 1, this.getContext());
        Context context = this.getContext();
        // Without a connection, no sync is enqueued and nothing is observed.
        if (AppUtils.hasInternetConnection(context)) {
            // The view's lifecycle owner is used rather than the fragment, so LiveData drops the
            // observer when the view is destroyed, even if the fragment itself lives on.
            LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
            // Start the review sync and follow its progress while the view exists
            WorkManager.getInstance(context)
                    .getWorkInfoByIdLiveData(BaseWorker.enqueueWork(2014, true, "", SyncUserReviewWorker.class, null, ExistingWorkPolicy.KEEP, context).getId())
                    .observe(viewLifecycleOwner, this.workInfoObserver);
        }
        Analytics2.logScreen(this.getContext(), "User review fm");
    }

}
