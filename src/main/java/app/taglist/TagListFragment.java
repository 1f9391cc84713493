package app.taglist;

import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;

import app.dravolia.PlaceListFragment;
import app.poi2.GuideItem2;

/**
 * The traveller's favourite places (subject 900001) in the favourites browser
 * (GuideFavoriteBrowserListActivity), unsorted (supportsSorting) and searched as typed. A place
 * opens in the place dialog.
 */
public class TagListFragment extends PlaceListFragment {

    /** The keys are those of the screen that opens the list. */
    @Override
    public final String getScreenName() {
        return GuideFavoriteBrowserListActivity.class.getName();
    }

    /** The favourites are subject 900001, whatever subject the screen last stored. */
    @Override
    public final void initState() {
        super.initState();
        subjectId = 900001;
        selection = GuideItem2.loadSubjectInfo(900001, getPreferences());
    }

    @Override
    public final int getPlaceDialogMode() {
        return 101000;
    }
}
