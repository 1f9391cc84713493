package app.onmyway;


import com.velbevik.view.browse.list.on_my_way.DravoLiaOnMyWayListActivity;

import app.dravolia.PlaceListFragment;

/**
 * The places of a subject on the traveller's way (DravoLiaOnMyWayListActivity): the subject that
 * openOnMyWayList stored, in the chosen order (by distance from the last known location when
 * chosen), dates and search. A place opens in the place dialog in the on-my-way mode.
 */
public class OnMyWayFragment extends PlaceListFragment {

    /** The keys are those of the screen that opens the list. */
    @Override
    public final String getScreenName() {
        return DravoLiaOnMyWayListActivity.class.getName();
    }

    @Override
    public final int getPlaceDialogMode() {
        return 71000;
    }
}
