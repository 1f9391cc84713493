package tripholders;

import android.view.View;

import trips.TripListItem;

/** The row of the next trip, first in the list of coming trips and drawn larger. */
public final class TripComingHighlightHolder extends TripComingHolder {
    public TripComingHighlightHolder(TripListItem callback, View view) {
        super(callback, view);
    }
}
