package trips;

import app.tripmodel.TripItem;

/** What the rows of the trip list tell their screen: a trip was chosen. */
public interface TripListItem {
    void onTripClicked(TripItem item);
}
