package app.trip.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.itinerary.rows.ItineraryRow;

/**
 * The map source row of the trip screen: a tap on it opens the trip's map while it holds its row
 * (app.ui.map.ClickHandler action 27).
 */
public final class TripMapHolder extends RecyclerView.ViewHolder {
    public ItineraryRow data;

    public TripMapHolder(View itemView) {
        super(itemView);
    }
}
