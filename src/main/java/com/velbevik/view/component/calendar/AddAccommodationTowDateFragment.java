/*
 * A two-date fragment for adding accommodation. After the base class binds the date views, it
 * observes one view model from DateRangeViewModelFactory for as long as the view lives. It then
 * reads a POI id from the arguments and posts a TripTask built from a second view model onto the
 * event thread.
 */
package com.velbevik.view.component.calendar;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.journal.SwitchObserver;

import app.daterange.DateRangeViewModel;
import app.daterange.DateRangeViewModelFactory;

import app.guide.util.GuideDataUtils;

import app.media.ExecutorHub;

import app.search.TripTask;

import app.observer.ObserverRegistry;

public class AddAccommodationTowDateFragment extends TowDateFragment {

    /**
     * Observer handed to the view model below, built with this fragment and the code 5.
     */
    public final SwitchObserver dateCallback2 = new SwitchObserver(this, 5);

    /**
     * Two instances come from the same factory. get(true) is observed with the view as owner,
     * and get(false) feeds the task.
     */
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The base call comes first so the date views are bound before any observed value can
        // arrive.
        super.onViewCreated(view, savedInstanceState);

        SwitchObserver dateCallback2x = dateCallback2;
        FragmentActivity activity = getActivity();
        // The factory is fetched through GuideDataUtils for this activity and used through its
        // ObserverRegistry type.
        ObserverRegistry tillObserver = (DateRangeViewModelFactory) GuideDataUtils.getInstance(DateRangeViewModelFactory.class, activity);
        ((DateRangeViewModel)tillObserver.get(true)).observe(getViewLifecycleOwner() ,dateCallback2x);

        final String ID_POI_KEY = "ID_POI_KEY";
        // The POI id comes from the fragment arguments under ID_POI_KEY.
        final int targetSelector = GuideDataUtils.getIntExtra(getArguments(), ID_POI_KEY);
        DateRangeViewModel itinerarySettings = (DateRangeViewModel) tillObserver.get(false);
        // The task is posted rather than run inline, so onViewCreated returns before it executes.
        ExecutorHub.postOnEventThread(new TripTask(itinerarySettings, itinerarySettings.application,targetSelector, 3));


    }


}
