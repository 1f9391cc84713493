package app.keytag;

import android.database.Cursor;
import android.view.View;

import com.velbevik.view.browse.list.tag.DravoLiaTagListActivity;

import app.browser.DravoLiaAdapter;
import app.device.DeviceUtils;
import app.dravolia.BaseDravoLiaFragment;
import app.listeners.PoiDialog;
import app.sync2.TripUtils;

/**
 * The places that carry one tag (DravoLiaTagListActivity; a guide text's tag link stores the tag
 * under getTagKey, and initState reads it into currentTagId), in the chosen order and search. A
 * place opens in the place dialog in the tag list's mode.
 */
public class KeyTagFragment extends BaseDravoLiaFragment {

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
        PoiDialog.showFiltered(152004301, poiId, subjectId, forceReload, -1, poiName, false, getChildFragmentManager());
        if (isSearchOpen) {
            DeviceUtils.hideKeyboardIfVisible(getActivity());
        }
    }

    /** A tag's list takes no new place. */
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
