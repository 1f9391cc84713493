/*
 * Shows trips in a tabbed pager. onCreateView inflates the layout and keeps the pager and the tab
 * strip in binding. onViewCreated then sets a TripPagerAdapter on the pager, links the tabs to the
 * pages, fetches the activity's view models, observes trip state and asks for trips to load. Each
 * later step reads binding, so onCreateView must have succeeded first. onDestroy unregisters the
 * page callback, detaches the tab mediator and releases the lifecycle subscription before it drops
 * the references.
 */
package com.velbevik.view.travel.trip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.location2.BaseFragment;

import com.ceag.app.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.listeners.PageChangeDispatcher;

import app.messages.DependencyDao;

import androidx.lifecycle.ViewModelProvider;

import app.trip.tabs.TripPagerAdapter;

import app.viewer.MediaCodecAdapter;

import app.trip.TripViewModel;
import app.trip.TripViewModelFactory;

import booking.load.BookingLoaderFactory;

import app.trip.list.ArchivedTripListFactory;
import app.trip.list.TripListFactory;

import app.guide.util.GuideDataUtils;

import app.handlers.TaskHandler;

import app.location.worker.TravelHelper;

import trip.observers.TripStateObserver;

public class TripFragment extends BaseFragment {

    public TabLayoutMediator tabMediator;

    public TripViewModelFactory eventManager;
    public TripListFactory fragmentViewModel;
    public ArchivedTripListFactory dataViewModel;
    public BookingLoaderFactory tripViewModel;
    public TripPagerAdapter pagerAdapter;
    public DependencyDao binding;
    public MediaCodecAdapter subscription;
    public int pageIndex;

    /**
     * The id variable is reused for both lookups so that the exception names the view that was
     * missing. For example, if the pager is found but the tab strip is not, id already holds
     * sliding_tabs when the message is built.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle saved) {
        final View view = inflater.inflate(R.layout.trip_fragment, container, false);
        int id = R.id.searchViewPager;
        final ViewPager2 pager = (ViewPager2) TravelHelper.findViewInChildren(view, id);
        if (pager != null) {
            id = R.id.sliding_tabs;
            final TabLayout tabLayout = (TabLayout) TravelHelper.findViewInChildren(view, id);
            if (tabLayout != null) {
                // The cast needs the root view of trip_fragment to be a ConstraintLayout.
                final ConstraintLayout root = (ConstraintLayout) view;
                binding = new DependencyDao(root, pager, tabLayout);
                return root;
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        eventManager = null;
        dataViewModel = null;
        tripViewModel = null;
        pagerAdapter = null;

        // The pager callback is unregistered here, before pageChangeCallback is cleared further
        // down, so the same instance that setupTabs registered is the one removed.
        if (binding != null) {
            ((ViewPager2) binding.pager).unregisterOnPageChangeCallback(pageChangeCallback);
            ((TabLayout) binding.tabLayout).removeAllTabs();
            binding = null;
        }

        pageChangeCallback = null;
        if (tabMediator != null) {
            tabMediator.detach();
            tabMediator = null;
        }

        MediaCodecAdapter.unbindLifecycle(subscription);
        subscription = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set on the pager before setupTabs runs, because TabLayoutMediator.attach
        // needs the pager to already have an adapter.
        pagerAdapter = new TripPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
        ((ViewPager2) binding.pager).setAdapter(pagerAdapter);
        setupTabs();

        final FragmentActivity activity = requireActivity();
        final TripStateObserver observer = new TripStateObserver(this, 0);

        final TripViewModelFactory factory = (TripViewModelFactory) GuideDataUtils.getViewModel(TripViewModelFactory.class, activity);
        final TripViewModel tripState = (TripViewModel) factory.get(true);
        tripState.observe(getViewLifecycleOwner(), observer);
        eventManager = factory;

        // View models from an activity-scoped ViewModelProvider are shared with anything else that
        // uses the same activity, and they survive configuration changes.
        final ViewModelProvider provider = new ViewModelProvider(activity);
        fragmentViewModel = (TripListFactory) provider.get(TripListFactory.class);
        dataViewModel = (ArchivedTripListFactory) provider.get(ArchivedTripListFactory.class);
        tripViewModel = (BookingLoaderFactory) provider.get(BookingLoaderFactory.class);

        eventManager.loadTrips(193, null);
        // The returned handle is kept so that onDestroy can pass it to unbindLifecycle.
        subscription = MediaCodecAdapter.bindLifecycle(new TripStateObserver(this, 1), getActivity());
    }

    /**
     * Retry makes the same loadTrips call as onViewCreated, but with a different first argument.
     * eventManager is only set in onViewCreated, so this relies on the view having been created.
     */
    @Override
    public final void onRetryRequested() {
        eventManager.loadTrips(1935, null);
    }

    /**
     * This can run more than once. It first unregisters the page callback and, if a mediator
     * exists, detaches it and clears the tabs, so a rebuild does not leave two mediators or a
     * callback registered twice.
     */
    public final void setupTabs() {
        ((ViewPager2) binding.pager).unregisterOnPageChangeCallback(pageChangeCallback);

        if (tabMediator != null) {
            tabMediator.detach();
            ((TabLayout) binding.tabLayout).removeAllTabs();
        }

        // The TaskHandler is passed as the mediator's tab configuration strategy, which is called
        // for each page position to set up its tab.
        tabMediator = new TabLayoutMediator((TabLayout) binding.tabLayout, (ViewPager2) binding.pager,
                new TaskHandler(this, 23));
        tabMediator.attach();
        ((ViewPager2) binding.pager).registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * This is set when the fragment is constructed, so the instance already exists when setupTabs
     * first registers it.
     */
    public PageChangeDispatcher pageChangeCallback =
            new PageChangeDispatcher(this, 7);
}
