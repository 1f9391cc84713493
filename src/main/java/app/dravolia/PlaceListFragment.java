package app.dravolia;

import android.database.Cursor;
import android.view.View;

import app.browser.DravoLiaAdapter;
import app.device.DeviceUtils;
import app.listeners.PoiDialog;

/**
 * A browse screen's list of places: the places of the list's subject in the chosen order, dates and
 * search (a list may read its places otherwise), no footer row and no map button unless the list has a map; a place opens in the
 * place dialog in the list's mode, and back closes an open search first.
 */
public abstract class PlaceListFragment extends BaseDravoLiaFragment {

    /** The place dialog's mode for a place opened from this list. */
    public abstract int getPlaceDialogMode();

    /** The rows' columns are the picture cards' when the list shows cards, in more than one column (DravoLiaAdapter). */
    @Override
    public Cursor loadCursor() {
        return app.util5.AppUtils.queryPoiCursor(subjectId, false, isPoiClosed(getPreferences()), sortKey, startDate, endDate,
                searchText, getGridSpan() > 1, lastLocation, getPreferences());
    }

    @Override
    public final DravoLiaAdapter createAdapter() {
        return new DravoLiaAdapter(subjectId, selection, lastLocation, loadedFlag, false, guideMode, getGridSpan(), getDataHelper(), this);
    }

    /** The map button above the list; a list with a map of its own shows it. */
    @Override
    public void bindHeaderView(View headerView) {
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
        PoiDialog.showFiltered(getPlaceDialogMode(), poiId, subjectId, forceReload, -1, poiName, false, getChildFragmentManager());
        if (isSearchOpen) {
            DeviceUtils.hideKeyboardIfVisible(getActivity());
        }
    }

    /** No place is added from these lists, unless a list says otherwise. */
    @Override
    public void onAddPlace() {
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
