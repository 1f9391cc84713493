package com.velbevik.view.component.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.calendar.dialog.TransportTimePickListener;
import app.guide.util.GuideDataUtils;
import app.journal.SwitchObserver;
import app.media.ExecutorHub;
import app.util.MultiTaskRunner;
import app.viewmodel2.AppViewModel;
import app.viewmodel2.AppViewModelFactory;

import com.ceag.app.R;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import android.content.Context;

/**
 * The dates of a transport: the two dates of the base fragment, each with its time, which is
 * picked on its own. The range starts from the transport's KY_DATA argument (its departure and
 * arrival), else from a one-hour slot on the trip's current day.
 */
public class TowDateTransportFragment extends TowDateFragment {

    public TextView arrivalTimeView;
    public TextView departureTimeView;
    public final SwitchObserver rangeCallback = new SwitchObserver(this, 9);

    @Override
    public int getLayoutId() {
        return R.layout.tow_date_time_fragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arrivalTimeView = view.findViewById(R.id.timeArrivalTV);
        departureTimeView = view.findViewById(R.id.timeDepartureTV);
        arrivalTimeView.setOnClickListener(new TransportTimePickListener(this, 0));
        departureTimeView.setOnClickListener(new TransportTimePickListener(this, 1));
        loadRange(this, rangeCallback);
    }

    /**
     * Observes the range model of the activity and loads into it the range of the KY_DATA
     * argument; the observer hands the range on to the date model.
     */
    public static void loadRange(final TowDateFragment fragment, final Observer callback) {
        FragmentActivity activity = fragment.getActivity();
        AppViewModelFactory factory = (AppViewModelFactory) GuideDataUtils.getInstance(AppViewModelFactory.class, activity);
        AppViewModel model = (AppViewModel) factory.get(true);
        model.observe(fragment.getViewLifecycleOwner(), callback);
        String data = GuideDataUtils.getStringOrDefault("KY_DATA", "", fragment.getArguments());
        ExecutorHub.postOnCallbackThread(new MultiTaskRunner(activity.getApplication(), data, model, 5));
    }

    /**
     * Shows the times beside the dates: the start date's under the arrival block, the end date's
     * under the departure block, as the base fragment places the dates.
     */
    @Override
    public void applyDates(final OffsetDateTime startDefault, final OffsetDateTime endDefault, final boolean bindViews, final Context ctx) {
        super.applyDates(startDefault, endDefault, bindViews, ctx);
        showTimes(this, arrivalTimeView, departureTimeView);
    }

    public static void showTimes(final TowDateFragment fragment, final TextView arrivalTimeView, final TextView departureTimeView) {
        OffsetDateTime arrival = fragment.getArrivalDate();
        OffsetDateTime departure = fragment.getDepartureDate();
        if (arrival == null || departure == null || arrivalTimeView == null || departureTimeView == null) {
            return;
        }
        DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HH:mm");
        arrivalTimeView.setText(arrival.format(timeFormat));
        departureTimeView.setText(departure.format(timeFormat));
    }
}
