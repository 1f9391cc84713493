package com.velbevik.view.component.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.calendar.dialog.TripItemTimePickListener;
import app.journal.SwitchObserver;

import com.ceag.app.R;

import java.time.OffsetDateTime;

/**
 * The dates of an activity of a trip, each with its time, as for a transport; the range starts
 * from the activity's KY_DATA argument, else from a one-hour slot on the trip's current day.
 */
public class TowDateTripItemFragment extends TowDateFragment {

    public TextView arrivalTimeView;
    public TextView departureTimeView;
    public final SwitchObserver rangeCallback = new SwitchObserver(this, 10);

    @Override
    public int getLayoutId() {
        return R.layout.tow_date_time_fragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arrivalTimeView = view.findViewById(R.id.timeArrivalTV);
        departureTimeView = view.findViewById(R.id.timeDepartureTV);
        arrivalTimeView.setOnClickListener(new TripItemTimePickListener(this, 0));
        departureTimeView.setOnClickListener(new TripItemTimePickListener(this, 1));
        TowDateTransportFragment.loadRange(this, rangeCallback);
    }

    @Override
    public void applyDates(final OffsetDateTime startDefault, final OffsetDateTime endDefault, final boolean bindViews, final Context ctx) {
        super.applyDates(startDefault, endDefault, bindViews, ctx);
        TowDateTransportFragment.showTimes(this, arrivalTimeView, departureTimeView);
    }
}
