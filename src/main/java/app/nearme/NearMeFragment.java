package app.nearme;


import com.velbevik.view.browse.list.near_accommodation.DravoLiaNearAccommodationListActivity;

import app.dravolia.PlaceListFragment;

/**
 * The places of a subject around the traveller, for the stay (DravoLiaNearAccommodationListActivity):
 * the subject stored for that screen, in the chosen order (by distance from the last known
 * location when chosen), dates and search. A place opens in the place dialog in the near-my-stay mode.
 */
public class NearMeFragment extends PlaceListFragment {

    /** The keys are those of the screen that opens the list. */
    @Override
    public final String getScreenName() {
        return DravoLiaNearAccommodationListActivity.class.getName();
    }

    @Override
    public final int getPlaceDialogMode() {
        return 111000;
    }
}
