/*
 * Hosts a DayPicker built over the inflated view. The layout comes from getLayoutId, which
 * subclasses can override. The picker is created in onViewCreated, with a flag that is true only
 * for the white subclass. onDestroy takes it apart piece by piece: it clears both wheel adapters,
 * empties the day list, passes null to the registry's LiveData, and nulls every reference. After
 * that the calendarHelper field is null, so a second onDestroy does nothing.
 */
package com.velbevik.view.component.calendar;

import app.task.ApiCallbackQueue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.impl.DayPicker;
import androidx.lifecycle.LiveData;

import app.calendar.dialog.WheelDayAdapter;

import app.location2.BaseFragment;

import app.shortcut.ProfileViewModelFactory;

import com.ceag.app.R;

import java.util.ArrayList;

import app.database.DatabaseHelper2;

import app.observer.ObserverRegistry;

public class ItineraryDateFragment extends BaseFragment {

    public DayPicker calendarHelper;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DayPicker calendarHelper = this.calendarHelper;
        // The helper is null if the view was never created, or if a previous onDestroy already
        // cleared it.
        if(calendarHelper != null){
            WheelDayAdapter firstAdapter = (WheelDayAdapter) calendarHelper.nameWheel;
            if(firstAdapter != null){
                // Each adapter clears its state before the picker loses its reference to it.
                firstAdapter.clearState();
                calendarHelper.nameWheel = null;
            }
            WheelDayAdapter secondAdapter = (WheelDayAdapter) calendarHelper.numberWheel;
            if(secondAdapter != null){
                secondAdapter.clearState();
                calendarHelper.numberWheel = null;
            }
            ArrayList days = (ArrayList) calendarHelper.days;
            if(days != null){
                // The list is emptied before it is detached, so anything else holding it also sees
                // it empty.
                days.clear();
                calendarHelper.days = null;
            }
            ObserverRegistry registry = (ProfileViewModelFactory) calendarHelper.dayRegistry;
            // The registry's LiveData, when present, is handed null through
            // ApiCallbackQueue.publish before the registry reference is dropped.
            if(registry != null){
                LiveData observable = registry.liveData;
                if(observable != null){
                    ((ApiCallbackQueue) observable).publish(null);
                }
                calendarHelper.dayRegistry = null;
            }
            // Nulling the field is what makes the teardown run only once.
            this.calendarHelper = null;
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first argument is true only when this is an ItineraryDateFragmentWhite.
        calendarHelper = new DayPicker(this instanceof ItineraryDateFragmentWhite,false,view, DatabaseHelper2.getInstance(getContext()),getActivity());


    }

    /**
     * Overridden by the white subclass to swap the layout.
     */
    public int getLayoutId() {
        return R.layout.itinerary_date_fragment;
    }
}
