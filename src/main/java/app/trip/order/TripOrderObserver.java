/*
 * Observes trip data for TripOrderDialog, and its mode picks the data type. In mode 0 it receives
 * a Trip. The first value asks the view model to load data, and later values scroll the pager to
 * the trip's current day. The trip is then stored, the map icon is shown only when the trip has a
 * visit, and the weekday and date labels are set. Any other mode receives a day list and submits
 * it to the pager adapter's differ.
 */
package app.trip.order;

import android.view.View;
import androidx.lifecycle.Observer;


import app.poi2.Trip;

import runnables.RunnableAdapter;

import java.time.LocalDateTime;
import java.util.ArrayList;

public final class TripOrderObserver implements Observer<Object> {
    public final int mode;
    public final TripOrderDialog fragment;

    public TripOrderObserver(TripOrderDialog tripOrderDialog, int mode) {
        this.mode = mode;
        this.fragment = tripOrderDialog;
    }

    @Override
    public final void onChanged(Object object) {
        switch (mode) {
            case 0: {
                Trip trip = (Trip) object;
                TripOrderDialog tripOrderDialog = this.fragment;
                // This check must come before the assignment below. The first Trip, seen while
                // itinerary is still null, triggers loadData; later ones only scroll.
                if (tripOrderDialog.itinerary == null) {
                    tripOrderDialog.tripViewModel.loadData(trip);
                } else {
                    tripOrderDialog.scrollToDay(trip);
                }
                tripOrderDialog.itinerary = trip;
                tripOrderDialog.mapIcon.setVisibility(trip != null && trip.hasVisit ? View.VISIBLE : View.GONE);
                // Views and formatters are null before onViewCreated and after onDestroy, so the
                // labels are skipped then.
                if (tripOrderDialog.dateFormatter == null || tripOrderDialog.weekdayFormatter == null || tripOrderDialog.dateText == null || tripOrderDialog.dayNumberText == null) return;
                if ((trip = tripOrderDialog.itinerary) != null) {
                    // Day numbers start at 1. For example, currentDayNumber 3 adds 2 days to the
                    // start of the trip's offset start day.
                    LocalDateTime dayDate = app.common.CommonUtils.startOfOffsetDay(trip.startDate).plusDays(trip.currentDayNumber - 1);
                    if (dayDate != null) {
                        tripOrderDialog.dateText.setText(dayDate.format(tripOrderDialog.weekdayFormatter));
                        tripOrderDialog.dayNumberText.setText(dayDate.format(tripOrderDialog.dateFormatter));
                    }
                }
                return;
            }
        }
        ArrayList arrayList = (ArrayList)object;
        TripOrderDialog tripOrderDialog = this.fragment;
        // The RunnableAdapter with value 11 is handed to submitList along with the list, for use
        // once the differ has applied it.
        tripOrderDialog.dayPagerAdapter.listDiffer.submitList(arrayList, new RunnableAdapter(tripOrderDialog, 11));
    }
}
