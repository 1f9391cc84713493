/*
 * Base two-date fragment. It inflates a layout, binds six text views and two click containers into
 * a DateRangeViews holder, and registers dateCallback with a DateRangeViewModel. applyDates
 * formats the arrival and departure into those views. A selected range is written to the view
 * model and then forwarded to a parent fragment or activity that implements RangeCallback. A time
 * picked for one date is merged into that date and sent down the same path. After onDestroy the
 * holder is null, so every method that reads it returns early or returns null.
 */
package com.velbevik.view.component.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.journal.SwitchObserver;

import app.util.AppUtils;

import app.location2.BaseFragment;

import com.ceag.app.R;

import app.daterange2.DateRangeViewModel;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import app.support2.DateSetCallback;
import app.support2.RangeCallback;

import observers.ApiResult;

import app.calendar.dialog.DateRangeViews;

public class TowDateFragment extends BaseFragment implements RangeCallback, DateSetCallback {

    public DateRangeViewModel calendarController;
    public final SwitchObserver dateCallback = new SwitchObserver(this, 8);
    /**
     * The initializer calls isTransport() during construction; the instanceof test already sees
     * the real subclass at that point.
     */
    public DateRangeViews dateViewHolder = new DateRangeViews(isTransport());

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void bindDateViews(final View view){
        DateRangeViews dateViewHolder = this.dateViewHolder;
        // The holder is null after onDestroy, so binding then does nothing.
        if(dateViewHolder == null){ return;}

        final FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentActivity activity = getActivity();

        // The holder's names do not follow the view IDs. The arrival's day number, month and day
        // name go to startTimeView, endTimeView and endMonthView. The departure's go to
        // startDayView, endDayView and startMonthView, and applyDates writes to the same pairing.
        dateViewHolder.startTimeView = (TextView) view.findViewById(R.id.dayNumberArrivalTV);
        dateViewHolder.startDayView = (TextView) view.findViewById(R.id.dayNumberDepartureTV);

       dateViewHolder.endDayView = (TextView) view.findViewById(R.id.monthDepartureTV);
        dateViewHolder.endTimeView = (TextView) view.findViewById(R.id.monthArrivalTV);

        dateViewHolder.startMonthView = (TextView) view.findViewById(R.id.dayNameDepartureTV);
        dateViewHolder.endMonthView = (TextView) view.findViewById(R.id.dayNameArrivalTV);


    // The arrival container is stored as the positive button and the departure container as the
    // negative button.
    dateViewHolder.positiveButton = view.findViewById(R.id.dateTripArrivalLL);
    dateViewHolder.negativeButton = view.findViewById(R.id.dateTripDepartureLL);


        // This fragment is passed as the callback, so picks come back through onRangeSelected and
        // onDateSet.
        dateViewHolder.setupButtons(fragmentManager, activity,this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DateRangeViews dateViewHolder = this.dateViewHolder;
        // Every view reference is dropped, and then the holder itself. That makes the getters
        // return null and applyDates and setDateViewsEnabled return early.
        if (dateViewHolder != null){
            dateViewHolder.startDayView = null;
            dateViewHolder.startTimeView = null;

            dateViewHolder.endDayView = null;
            dateViewHolder.endTimeView = null;

            dateViewHolder.startMonthView = null;
            dateViewHolder.endMonthView = null;

            dateViewHolder.positiveButton = null;
            dateViewHolder.negativeButton = null;
        }
        this.dateViewHolder = null;
        // Subclasses call this first and then remove their own observers the same way.
        ApiResult.removeObserver(calendarController, dateCallback);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindDateViews(view);
        // The view model comes from getInstance with dateCallback and the activity; onDestroy
        // unregisters the same pair.
        calendarController = DateRangeViewModel.getInstance(dateCallback, getActivity());

    }

    public final OffsetDateTime getDepartureDate() {
        DateRangeViews dateViewHolder = this.dateViewHolder;
        // Null once the holder is gone or no date has been applied yet.
        return dateViewHolder == null ? null : dateViewHolder.endDate;
    }

    public final OffsetDateTime getArrivalDate() {
        DateRangeViews dateViewHolder = this.dateViewHolder;
        return dateViewHolder == null ? null : dateViewHolder.startDate;
    }

    public void applyDates(OffsetDateTime startDefault, OffsetDateTime endDefault, final boolean bindViews, final Context ctx){
        DateRangeViews dateViewHolder = this.dateViewHolder;
        if (dateViewHolder == null) {
            return;
        }

        final FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentActivity activity = getActivity();

        // If either date is missing, both are replaced. The arrival becomes the start of tomorrow
        // in UTC and the departure two days after it. Example: on a given UTC day D, that gives
        // D+1 00:00 and D+3 00:00.
        if (startDefault == null || endDefault == null) {
            startDefault = app.time.TimeUtils.startOfTodayUtc().plusDays(1);
            endDefault = startDefault.plusDays(2);
        }
        dateViewHolder.startDate = startDefault;
        dateViewHolder.endDate = endDefault;

        // The formatters are built from the application context's resources, so the format
        // patterns come from string resources.
        Context applicationContext = activity.getApplicationContext();

        DateTimeFormatter dayOfMonthFormat = AppUtils.getDayOfMonthFormatter(applicationContext);
        DateTimeFormatter monthFormat = DateTimeFormatter.ofPattern(applicationContext.getString(R.string.MMM_y));
        DateTimeFormatter dayNameFormat = DateTimeFormatter.ofPattern(applicationContext.getString(R.string.EEEE));

        // Each date fills three views: day of month, month pattern and day-name pattern. The
        // arrival comes first, then the departure.
        dateViewHolder.startTimeView.setText(dateViewHolder.startDate.format(dayOfMonthFormat));
        dateViewHolder.endTimeView.setText(dateViewHolder.startDate.format(monthFormat));
        dateViewHolder.endMonthView.setText(dateViewHolder.startDate.format(dayNameFormat));

        dateViewHolder.startDayView.setText(dateViewHolder.endDate.format(dayOfMonthFormat));
        dateViewHolder.endDayView.setText(dateViewHolder.endDate.format(monthFormat));
        dateViewHolder.startMonthView.setText(dateViewHolder.endDate.format(dayNameFormat));

        dateViewHolder.startDayView.invalidate();
        dateViewHolder.endDayView.invalidate();
        dateViewHolder.startMonthView.invalidate();
        dateViewHolder.startTimeView.invalidate();
        dateViewHolder.endTimeView.invalidate();
        dateViewHolder.endMonthView.invalidate();

        // Buttons are set up again only when bindViews is false; onDateSet passes true, so it
        // leaves them as they are.
        if (true  != bindViews){
            dateViewHolder.setupButtons(fragmentManager,activity,this);
        }
    }

    @Override
    public final void onRangeSelected(final OffsetDateTime startCopy, final OffsetDateTime endCopy) {
        final DateRangeViews dateViewHolder = this.dateViewHolder;
        if (dateViewHolder == null){return;}
        DateRangeViewModel calendarController1 = this.calendarController;
        // The view model is updated before any listener is told, with the flag true.
        calendarController1.setDates(startCopy,endCopy,true);

        // A parent fragment takes priority over the activity. If neither implements RangeCallback,
        // the selection stops at the view model.
        if(getParentFragment() instanceof RangeCallback){
            ((RangeCallback) getParentFragment()).onRangeSelected(startCopy,endCopy);
        }else if(getActivity() instanceof RangeCallback){
            ((RangeCallback) getActivity()).onRangeSelected(startCopy,endCopy);
        }

    }

    /**
     * A time picked for the arrival (request 1) or the departure (2): that date keeps its day and
     * takes the time, and the range is selected again.
     */
    @Override
    public void onDateSet(int requestCode, int hour, int minute) {
        OffsetDateTime start = getArrivalDate();
        OffsetDateTime end = getDepartureDate();
        // Without both dates there is nothing to adjust, so the picked time is ignored.
        if (start == null || end == null) {
            return;
        }
        // Any request code other than 1 changes the departure. Example: request 1 with 14:30 moves
        // the arrival to 14:30 on its own day and leaves the departure unchanged.
        if (requestCode == 1) {
            start = start.withHour(hour).withMinute(minute);
        } else {
            end = end.withHour(hour).withMinute(minute);
        }
        // The views are refreshed without setting up the buttons again, then the new range goes to
        // the view model and to the parent or activity.
        applyDates(start, end, true, getContext());
        onRangeSelected(start, end);
    }

    public boolean isTransport() {
        // True only for TowDateTransportFragment and its subclasses; it is read once, when the
        // holder is created.
        return  this instanceof TowDateTransportFragment;
    }

    /**
     * Subclasses override this to supply their own layouts.
     */
    public int getLayoutId(){
        return R.layout.tow_date_fragment;
    }

    public void setDateViewsEnabled(final boolean enable) {
        DateRangeViews dateViewHolder = this.dateViewHolder;
        if(dateViewHolder == null){
            return;
        }
        View positiveButton = dateViewHolder.positiveButton;
        // Enabling changes only when both containers are bound; if either is null, nothing
        // changes.
        if ((positiveButton != null) && (dateViewHolder.negativeButton != null)){
            positiveButton.setEnabled(enable);
            dateViewHolder.negativeButton.setEnabled(enable);
        }
    }
}
