package favorites;

import android.database.Cursor;

import app.database.DatabaseHelper2;
import app.dravolia.PlaceListFragment;
import app.poi2.GuideItem2;

/**
 * The traveller's favourite places (subject 900001, DravoLiaListPassTourActivity), sorted, dated
 * and searched as chosen; a row's remove button takes the place off the favourites
 * (MultiActionClickListener kind 28), and a picked place opens in the place dialog.
 */
public class FavoritesFragment extends PlaceListFragment {

    @Override
    public final void initState() {
        super.initState();
        subjectId = 900001;
        selection = GuideItem2.loadSubjectInfo(900001, getPreferences());
    }

    /** The database a removed favourite is written to. */
    public final DatabaseHelper2 getFavoritesHost() {
        return getPreferences();
    }

    /** After a favourite was removed: the list shows the favourites left, in the chosen order. */
    public final void updateSortState() {
        refreshList();
    }

    /** Each favourite's row has its remove button. */
    @Override
    public final boolean isAddPlaceAllowed() {
        return true;
    }

    @Override
    public final Cursor loadCursor() {
        DatabaseHelper2 database = getPreferences();
        return app.util5.AppUtils.queryPoiCursor(subjectId, false, isPoiClosed(database), sortKey, startDate, endDate,
                searchText, false, lastLocation, database);
    }

    @Override
    public final int getPlaceDialogMode() {
        return 101000;
    }
}
