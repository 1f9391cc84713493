/*
 * Explorer map fragment whose stored keys are all built from ExplorerMapActivity's class name, so
 * the fragment and its activity read and write the same subject, place and message values. As
 * PlaceInfo it reports only a city name, read from the stored message. setupListeners places one
 * map child, chosen by the Tk setting, or reuses the tagged one. initViews posts startup tasks,
 * takes the activity-scoped search view model and binds a lifecycle observer, and onDestroy
 * releases them.
 */
package com.velbevik.view.map.explorer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.journal.ui2.ActionTask;
import app.location2.Toggleable;
import app.viewer.MediaCodecAdapter;
import app.media.ExecutorHub;
import app.map5.GoogleMapExplorerLoader;
import app.guide.util.GuideDataUtils;
import app.airport.ClickActionHandler;
import app.shape.AppInfo;
import app.map3.BaseMapFragment;
import app.map3.BaseMapFragment2;
import app.map.browser2.DravoLiaMapFragment;
import app.nav.NavigationHelper;
import app.calendar.ViewStateObserver;
import search.PlaceInfo;
import app.search.state.SearchModelFactory;
import app.support2.TripQueries;
import app.util.AppSettings;
import app.util.MultiTaskRunner;

import com.ceag.app.R;

/**
 * Of the PlaceInfo fields, only the city name carries data.
 */
public class ExplorerMapFragment extends BaseMapFragment<BaseMapFragment2> implements PlaceInfo, Toggleable {
    public SearchModelFactory mapPresenter;
    public MediaCodecAdapter subjectHelper;
    public int pageIndex = 0;
    public int pageCount   = 0;

    @Override
    public final String messageKey() {
        // All three keys follow prefix + activity class name + "_" + key suffix, e.g.
        // "mess_com.velbevik.view.map.explorer.ExplorerMapActivity_" followed by the suffix.
        return "mess_" + getActivityClass().getName() + "_" + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final String currentSubjectKey() {
        return "KY_CURRENT_SUBJECT_" + getActivityClass().getName() + "_" + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final String poiKey() {
        return "id_poi_key_of_br_" + getActivityClass().getName() + "_" + AppInfo.getInstance(getContext()).keySuffix;
    }

    public final Class getActivityClass() {
        return ExplorerMapActivity.class;
    }

    @Override
    public final String getCityName() {
        // Returns an empty string when nothing is stored under the message key.
        String name = settings.getStringPrefPlain(messageKey(), "");
        return name;
    }

    @Override
    public final String getRegionName() {
        // Region, country and street are always empty.
        return "";
    }

    @Override
    public final String getCountryName() {
        return "";
    }

    @Override
    public final String getStreetName() {
        return "";
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mapPresenter = null;
        // The observer is unbound from the lifecycle before the reference is dropped; the view
        // model is only dereferenced.
        MediaCodecAdapter.unbindLifecycle(subjectHelper);
        subjectHelper = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        // The toast appears only in Tk mode, the same setting that selects the Google map loader
        // in setupListeners.
        if (AppSettings.isTkEnabled(context) && !app.util.AppUtils.isNetworkAvailable(context))
            TripQueries.showToastRes(R.string.No_network_is_detected, getActivity(), Toast.LENGTH_SHORT);
    }

    @Override
    public final int layoutResId() {
        return R.layout.map_explorator_fragment;
    }

    @Override
    public final void setupListeners() {
        // A child restored under the tag is reused, so the Tk setting is consulted only when no
        // map child exists yet.
        Fragment frg = getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (frg == null) {
            if (AppSettings.isTkEnabled(getContext())) {
                frg = new GoogleMapExplorerLoader();
            } else {
                frg = new DravoLiaMapFragment();
            }
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (frg.isAdded()) {
            transaction.show(frg);
        } else {
            transaction.add(R.id.map_fragment_container, frg, "CURRENT_FRAGMENT_MAP");
        }
        transaction.commit();
        // Running pending transactions at once makes the map child part of the fragment before
        // setupListeners returns.
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public final void initViews() {
        // Startup task mode 11 runs on the main thread after initViews returns.
        ExecutorHub.postOnMainThread(new ActionTask(this, 11));

        final TextView oneCityMapButton = getView().findViewById(R.id.subjectBtn);

        final View filterButton = getView().findViewById(R.id.searchBtn);
        ClickActionHandler action = new ClickActionHandler(this, 15);

        // The filter button and its click handler (mode 15) are handed to a runner posted on the
        // source thread.
        ExecutorHub.postOnSourceThread(
                new MultiTaskRunner(this, filterButton, action, 12));
        // Scoped to the activity, so FocusAccommodationFragment, which fetches the same class the
        // same way, can work on the same view model.
        mapPresenter = (SearchModelFactory) GuideDataUtils.getViewModelForActivity(SearchModelFactory.class, getActivity());

        subjectHelper = MediaCodecAdapter.bindLifecycle(new ViewStateObserver(this, 23), getActivity());
    }

    @Override
    public final boolean isEnabled() {
        // Returns false when the child back handling consumed the press, and true otherwise.
        return !NavigationHelper.handleBackPress(getChildFragmentManager(), getActivity());
    }

}
