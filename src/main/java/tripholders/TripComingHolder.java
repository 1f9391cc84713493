package tripholders;

import android.view.View;
import android.widget.TextView;

import app.tripmodel.TripItem;
import app.util.AppUtils;

import com.ceag.app.R;

import trips.TripListItem;

/** A row of a coming trip: as a past trip's row, with the days left before it starts. */
public class TripComingHolder extends TripPastHolder {
    public final TextView daysUntilView;

    public TripComingHolder(TripListItem callback, View view) {
        super(callback, view);
        daysUntilView = view.findViewById(R.id.tripDaysUntilTV);
    }

    public void bind(TripItem trip) {
        tripId = trip.tripId;
        tripCode = trip.identifier;
        titleView.setText(trip.name);
        titleView.setTextColor(trip.textColor);
        subtitleView.setTextColor(trip.textColor);
        AppUtils.setTextOrHide(subtitleView, trip.subtitle);
        AppUtils.setTextOrHide(datesView, trip.dateRange);
        AppUtils.setTextOrHide(daysUntilView, trip.daysUntilText);
        imageHolder.clearImage();
    }
}
