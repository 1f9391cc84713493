package app.trip.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.itinerary3.FlightItem;

/**
 * A transfer row of the trip screen: the flight it shows, which a tap on it opens
 * (app.ui.map.ClickHandler action 28).
 */
public final class FlightItemHolder extends RecyclerView.ViewHolder {
    public FlightItem flight;

    public FlightItemHolder(View itemView) {
        super(itemView);
    }
}
