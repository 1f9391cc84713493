package favorites;

import android.database.Cursor;
import android.view.View;

import app.browser.DravoLiaAdapter;
import app.database.DatabaseHelper2;
import app.device.DeviceUtils;
import app.dravolia.BaseDravoLiaFragment;
import app.listeners.PoiDialog;
import app.poi2.GuideItem2;

/**
 * The traveller's favourite places (subject 900001, DravoLiaListPassTourActivity), sorted, dated
 * and searched as chosen; a row's remove button takes the place off the favourites
 * (MultiActionClickListener kind 28), and a picked place opens in the place dialog.
 */
public class FavoritesFragment extends BaseDravoLiaFragment {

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
    public final DravoLiaAdapter createAdapter() {
        return new DravoLiaAdapter(subjectId, selection, lastLocation, loadedFlag, false, guideMode, getGridSpan(), getDataHelper(), this);
    }

    @Override
    public final void bindHeaderView(View headerView) {
        headerView.setVisibility(View.GONE);
    }

    @Override
    public final void bindFooterView(View footerView) {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void loadGuideList(int poiId, String poiName, String currentDayPeriod, int subjectType, int cityId,
                                    int itemPosition, boolean forceReload) {
        PoiDialog.showFiltered(101000, poiId, subjectId, forceReload, -1, poiName, false, getChildFragmentManager());
        if (isSearchOpen) {
            DeviceUtils.hideKeyboardIfVisible(getActivity());
        }
    }

    /** Favourites are marked on their places; none is added here. */
    @Override
    public final void onAddPlace() {
    }

    /** Back closes an open search first; otherwise the screen goes back. */
    @Override
    public final boolean isEnabled() {
        if (isSearchOpen) {
            resetSearch(true);
            return true;
        }
        return false;
    }
}
