/*
 * Two-date fragment for creating an itinerary. It picks a compact layout on small screens and
 * registers dateCallback3 through AdManager.observeCachedData when the view is created. In
 * onDestroy it unregisters that observer and drops both references.
 */
package com.velbevik.view.component.calendar;

import android.os.Bundle;
import android.view.View;

import app.journal.SwitchObserver;

import com.ceag.app.R;

import observers.ApiResult;

import app.cached.AdManager;

import util.AppUtils;

public class CreateItineraryTowDateFragment extends TowDateFragment {

    public AdManager calendarView;
    public SwitchObserver dateCallback3 = new SwitchObserver(this, 6);



    @Override
    public final int getLayoutId(){
        // Small screens get the compact layout variant; all others get the regular one.
        return AppUtils.isSmallScreen(getResources()) ? R.layout.create_itinerary_tow_date_fragment_low : R.layout.create_itinerary_tow_date_fragment;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering must happen before the fields are nulled, because removeObserver needs
        // both of them.
        ApiResult.removeObserver(calendarView, dateCallback3);
        calendarView = null;
        dateCallback3 = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The returned AdManager is kept so onDestroy can detach the same observer.
        calendarView = AdManager.observeCachedData(dateCallback3, getActivity());
    }
}
