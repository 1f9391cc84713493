package checkin;

import android.database.Cursor;
import android.view.View;

import com.velbevik.view.browse.list.checkin.DravoLiaCheckInListActivity;

import app.browser.DravoLiaAdapter;
import app.device.DeviceUtils;
import app.dravolia.BaseDravoLiaFragment;
import app.listeners.PoiDialog;

/**
 * The places of a subject to check in at (DravoLiaCheckInListActivity), in the chosen order (by
 * distance from the last known location when chosen) and search, which the check-in map reads too.
 * A place opens in the place dialog.
 */
public class CheckInListFragment extends BaseDravoLiaFragment {

    /** The keys are those of the screen that opens the list. */
    @Override
    public final String getScreenName() {
        return DravoLiaCheckInListActivity.class.getName();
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

    /** No place is added from this list. */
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
