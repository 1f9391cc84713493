package checkin;


import com.velbevik.view.browse.list.checkin.DravoLiaCheckInListActivity;

import app.dravolia.PlaceListFragment;

/**
 * The places of a subject to check in at (DravoLiaCheckInListActivity), in the chosen order (by
 * distance from the last known location when chosen) and search, which the check-in map reads too.
 * A place opens in the place dialog.
 */
public class CheckInListFragment extends PlaceListFragment {

    /** The keys are those of the screen that opens the list. */
    @Override
    public final String getScreenName() {
        return DravoLiaCheckInListActivity.class.getName();
    }

    @Override
    public final int getPlaceDialogMode() {
        return 101000;
    }
}
