package listmap;

import android.database.Cursor;
import android.view.View;

import app.browser.DravoLiaAdapter;
import app.device.DeviceUtils;
import app.dravolia.BaseDravoLiaFragment;
import app.listeners.PoiDialog;

/**
 * The list of a map browser's places (the subject of the SUBJECT_ID_1 argument, which initState
 * reads), in the chosen order, dates and search; a place opens in the place dialog. The subclass
 * wires its own buttons in setupViews, in place of the list screen's back button.
 */
public abstract class BaseGuideListMapFragment extends BaseDravoLiaFragment {

    public abstract void setupViews();

    @Override
    public final void setupBackButton() {
        setupViews();
    }

    @Override
    public final Cursor loadCursor() {
        return app.util5.AppUtils.queryPoiCursor(subjectId, false, isPoiClosed(getPreferences()), sortKey, startDate, endDate,
                searchText, guideMode, lastLocation, getPreferences());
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

    /** No place is added from a map's list. */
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
