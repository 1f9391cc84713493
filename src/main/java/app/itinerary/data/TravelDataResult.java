package app.itinerary.data;

import java.util.ArrayList;

import app.deeplink.TripInfo;

/**
 * One load of the trip screen's itinerary: the mode it was asked with, its rows in display order and
 * the trip they belong to (null when the trip could not be read).
 */
public final class TravelDataResult {
    public final int mode;
    public final ArrayList items;
    public final TripInfo trip;

    public TravelDataResult(int mode, ArrayList items, TripInfo trip) {
        this.mode = mode;
        this.items = items;
        this.trip = trip;
    }
}
