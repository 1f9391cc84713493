package app.taglist;

import android.database.Cursor;
import android.view.View;

import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;

import app.browser.DravoLiaAdapter;
import app.device.DeviceUtils;
import app.dravolia.BaseDravoLiaFragment;
import app.listeners.PoiDialog;
import app.poi2.GuideItem2;

/**
 * The traveller's favourite places (subject 900001) in the favourites browser
 * (GuideFavoriteBrowserListActivity), unsorted (supportsSorting) and searched as typed. A place
 * opens in the place dialog.
 */
public class TagListFragment extends BaseDravoLiaFragment {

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
