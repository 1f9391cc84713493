package app.ui3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.itinerary3.Accommodation;
import app.trip.support.TripEntryController;

/**
 * An accommodation row of the trip screen: the accommodation it shows and the screen's controller,
 * through which a tap on it opens the accommodation's place (app.dialog.ClickHandler kind 15).
 */
public final class AccommodationCard extends RecyclerView.ViewHolder {
    public final TripEntryController controller;
    public Accommodation accommodation;

    public AccommodationCard(View itemView, TripEntryController controller) {
        super(itemView);
        this.controller = controller;
    }
}
