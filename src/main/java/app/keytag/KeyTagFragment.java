package app.keytag;

import android.database.Cursor;

import com.velbevik.view.browse.list.tag.DravoLiaTagListActivity;

import app.dravolia.PlaceListFragment;
import app.sync2.TripUtils;

/**
 * The places that carry one tag (DravoLiaTagListActivity; a guide text's tag link stores the tag
 * under getTagKey, and initState reads it into currentTagId), in the chosen order and search. A
 * place opens in the place dialog in the tag list's mode.
 */
public class KeyTagFragment extends PlaceListFragment {

    /** The keys are those of the screen that opens the list. */
    @Override
    public final String getScreenName() {
        return DravoLiaTagListActivity.class.getName();
    }

    @Override
    public final Cursor loadCursor() {
        return TripUtils.queryPoisByTag(sortKey, searchText, currentTagId, lastLocation, false, getPreferences());
    }

    @Override
    public final int getPlaceDialogMode() {
        return 152004301;
    }
}
