package listmap;

import app.dravolia.PlaceListFragment;

/**
 * The list of a map browser's places (the subject of the SUBJECT_ID_1 argument, which initState
 * reads), in the chosen order, dates and search; a place opens in the place dialog. The subclass
 * wires its own buttons in setupViews, in place of the list screen's back button.
 */
public abstract class BaseGuideListMapFragment extends PlaceListFragment {

    public abstract void setupViews();

    @Override
    public final void setupBackButton() {
        setupViews();
    }

    @Override
    public final int getPlaceDialogMode() {
        return 101000;
    }
}
