/*
 * Two-date fragment tied to a trip, with arrival and departure toggles. Each toggle change is
 * saved as a boolean preference under arrivalKey or departureKey. The view also registers
 * dateCallback4 through AdManager and posts an ActionTask onto the source thread. applyDates fits
 * the chosen range into the trip's dates before the base class shows them. trip and both keys must
 * be set before a toggle changes or applyDates runs.
 */
package com.velbevik.view.component.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import app.journal.ActionTask;
import app.journal.SwitchObserver;

import app.poi2.Trip;

import app.account.UserPreferences;

import app.media.ExecutorHub;

import app.time.DateUtils;

import com.ceag.app.R;

import java.time.OffsetDateTime;

import observers.ApiResult;

import app.cached.AdManager;

public class ItineraryGeniusTowDateFragment extends TowDateFragment implements CompoundButton.OnCheckedChangeListener {

    public ToggleButton arrivalToggle;
    public ToggleButton departureToggle;
    public String departureKey;
    public String arrivalKey;
    public Trip trip;

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Both toggles share this listener, so the view ID decides which preference key gets
        // written.
        int id = buttonView.getId();
        if (id == R.id.arrivalTB) {
            UserPreferences.getInstance(getContext()).putBooleanPref(arrivalKey, isChecked);
        } else if (id == R.id.departureTB) {
            UserPreferences.getInstance(getContext()).putBooleanPref(departureKey, isChecked);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tow_date_with_period_fragment;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        arrivalToggle = null;
        departureToggle = null;
        departureKey = null;
        arrivalKey = null;
        trip = null;
        // Unregistering comes before nulling, since removeObserver needs both the holder and the
        // callback.
        ApiResult.removeObserver(calendarHolder, dateCallback4);
        calendarHolder = null;
        dateCallback4 = null;
    }

    public AdManager calendarHolder;
    /**
     * Observer passed to AdManager, built with this fragment and the code 7.
     */
    public SwitchObserver dateCallback4 = new SwitchObserver(this, 7);
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        arrivalToggle = view.findViewById(R.id.arrivalTB);
        departureToggle = view.findViewById(R.id.departureTB);
        arrivalToggle.setOnCheckedChangeListener(this);
        departureToggle.setOnCheckedChangeListener(this);

        // The returned AdManager is kept so onDestroy can detach dateCallback4.
        calendarHolder = AdManager.observeCachedData(dateCallback4, getActivity());

        // An ActionTask with this fragment and the code 4 is queued on the source thread.
        ExecutorHub.postOnSourceThread(new ActionTask(this, 4));

    }

    @Override
    public final void applyDates(OffsetDateTime startDefault, OffsetDateTime endDefault, final boolean onDate, final Context _context) {

        final Trip travel = trip;
        OffsetDateTime tripEnd = travel.endDate;
        OffsetDateTime tripStart = travel.startDate;

        // Only whole days are compared: the range and the trip bounds are all cut to the start of
        // their day.
        OffsetDateTime start = DateUtils.startOfOffsetDay(startDefault);
        OffsetDateTime end = DateUtils.startOfOffsetDay(endDefault);
        OffsetDateTime tripEndDay = DateUtils.startOfOffsetDay(tripEnd);
        OffsetDateTime tripStartDay = DateUtils.startOfOffsetDay(tripStart);

        // The whole range is taken when the trip has no dates, or when both ends lie strictly
        // inside the trip. The comparisons are strict, so a range end that falls on a trip
        // boundary day is not inside. Example: a trip from the 10th to the 20th with a range of
        // the 12th to the 15th keeps the 12th to the 15th.
        if((tripStart == null  && tripEnd == null)
                || (start.isBefore(tripEndDay) && start.isAfter(tripStartDay)
                && end.isAfter(tripStartDay) && end.isBefore(tripEndDay))){
            tripStart = start;
            tripEnd = end;
        }else{
                 // Otherwise only one end is taken: the start if it lies inside, else the end. The
                 // trip supplies the other bound, or both. Example: the 12th to the 25th gives the
                 // 12th to the trip's end, and the 10th to the 15th gives the trip's start to the
                 // 15th. The 5th to the 25th keeps the trip dates.
                 if(start.isBefore(tripEndDay) && start.isAfter(tripStartDay)){
                    tripStart = start;
                } else if(end.isAfter(tripStartDay) && end.isBefore(tripEndDay)){
                    tripEnd = end;
                }
                        //no more conditions, the dates are already set correctly
        }



        // For a single-day range with arrival off, the departure toggle is switched off. Its
        // listener fires as well, and the false value is then saved explicitly.
        if(tripStart.isEqual(tripEnd) && !arrivalToggle.isChecked() && departureToggle.isChecked()){
            departureToggle.setChecked(false);
            //we save the preference of the booleans
            final UserPreferences managerSend = UserPreferences.getInstance(getContext());
            managerSend.putBooleanPref(departureKey, false);
        }

        // The base class receives the fitted dates; it falls back to its defaults only if one of
        // them is null.
        super.applyDates(tripStart,tripEnd,onDate,_context);


    }
}
