/*
 * Routing map fragment. setupListeners attaches a RoutingMapFragment as a tagged child. initViews
 * wires the display-option, search and cancel buttons and subscribes the observer to the
 * SearchModel live data of the activity-scoped SearchModelFactory. onDestroy removes that
 * observer. Of the PlaceInfo getters, only the city name has a value, read from the preference
 * named by messageKey(). isEnabled serves the host activity's back handling.
 */
package com.velbevik.view.map.navigation;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.observer.TypedObserver;
import app.location2.Toggleable;
import click.MapClickListener;
import routing.RoutingMapFragment;
import app.map3.BaseMapFragment;
import app.map3.BaseMapFragment2;
import app.media.ExecutorHub;
import app.nav.NavigationHelper;
import app.guide.util.GuideDataUtils;
import journal.ViewSetupTask;
import app.observer.ObserverRegistry2;
import app.search.state.SearchModel;
import app.search.state.SearchModelFactory;
import app.util.MultiTaskRunner;
import search.PlaceInfo;

import com.ceag.app.R;
import com.velbevik.view.map.explorer.ExplorerMapActivity;

public class NavigationMapFragment extends BaseMapFragment<BaseMapFragment2> implements PlaceInfo, Toggleable
{
    public View cancelView;
    public SearchModelFactory mapPresenter;
    /**
     * The same instance is registered in initViews and removed in onDestroy, so it must not be
     * replaced in between.
     */
    public TypedObserver observer = new TypedObserver(this, 13);

    @Override
    public final String getCityName() { return UserPreferences.getInstance(getContext()).getStringPrefPlain(messageKey(), ""); }

    @Override
    public final String getRegionName() {return "";}

    @Override
    public final String getCountryName() {return "";}

    public final Class getMapActivityClass() { return ExplorerMapActivity.class; }

    @Override
    public final String getStreetName() {return "";}

    @Override
    public final boolean isEnabled()
    {
        // Returns the inverse of handleBackPress; a true result there makes this report false.
        if (NavigationHelper.handleBackPress(getChildFragmentManager(), getActivity()))
            return false;
        return true;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        cancelView = null;

        // The observer was registered with the activity as lifecycle owner, so without this
        // removal it would stay registered after the fragment is gone.
        if (mapPresenter != null)
        {
            mapPresenter.removeObserver(observer);
            mapPresenter = null;
        }

        observer = null;
    }

    @Override
    public final int layoutResId()
    {
        return R.layout.map_routing_fragment;
    }

    @Override
    public final void setupListeners()
    {
        // Reuses a tagged child left after recreation instead of adding a second routing map.
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (currentFragment == null)
            currentFragment = new RoutingMapFragment();

        final FragmentManager fragmentManager = this.getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment.isAdded())
            transaction.show(currentFragment);
        else
            transaction.add(R.id.map_fragment_container, currentFragment, "CURRENT_FRAGMENT_MAP");
        transaction.commit();
        // Runs the child transaction now, so the routing map is attached when setupListeners
        // returns.
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public final void initViews()
    {
        // The display-option button is optional; its setup is posted to the main thread instead of
        // run inline.
        final View mapView = this.getView().findViewById(R.id.displayOptionMapBtn);
        if (mapView != null)
        {
            final ViewSetupTask setOpenMediaTask = new ViewSetupTask(this, mapView, 3);
            ExecutorHub.postOnMainThread(setOpenMediaTask);
        }

        final View mapBtn = this.getView().findViewById(R.id.searchBtn);
        final MapClickListener clickHandler = new MapClickListener(this, 0);
        // The search button and its listener go to a task posted through postOnSourceThread, not
        // set directly here.
        ExecutorHub.postOnSourceThread(new MultiTaskRunner(this, mapBtn, clickHandler, 12));

        // The layout must contain cancelIV, because it is used without a null check.
        cancelView = this.getView().findViewById(R.id.cancelIV);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new MapClickListener(this, 1));
        TextView searchBtn = this.getView().findViewById(R.id.subjectBtn);

        final TypedObserver observer = this.observer;
        final Class<SearchModelFactory> clazz = SearchModelFactory.class;
        final FragmentActivity activity = this.getActivity();
        SearchModelFactory viewModel = (SearchModelFactory) GuideDataUtils.getViewModelForActivity(clazz, activity);
        SearchModel m = (SearchModel) viewModel.liveData;
        // The live data is passed to requireLiveData before anything observes it.
        ObserverRegistry2.requireLiveData(m);

        m.observe(activity, observer);

        // Kept only so onDestroy can remove the observer from the same factory.
        mapPresenter = viewModel;
    }
}
