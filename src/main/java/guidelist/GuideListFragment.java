package guidelist;

import android.database.Cursor;
import android.view.View;

import com.ceag.app.R;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;

import app.browser.DravoLiaAdapter;
import app.database.DatabaseHelper2;
import app.dravolia.BaseDravoLiaFragment;
import app.listeners.PoiDialog;
import app.poi.AddPoiDialog;
import app.shape.AppInfo;
import app.device.DeviceUtils;

/**
 * The places of a guide's subject (DravoLiaListActivity), in the browse mode the list was opened
 * with: the subject openGuideList stored for that mode, sorted, dated and searched as chosen, in
 * cards with their pictures in the guide's own mode. A place opens in the place dialog.
 */
public class GuideListFragment extends BaseDravoLiaFragment {

    /** The key openGuideList stores the subject under, per browse mode. */
    @Override
    public final String getCurrentSubjectKey() {
        AppInfo.getInstance(getContext());
        return "KY_CURRENT_SUBJECT_" + sourceType + "_" + DravoLiaListActivity.class.getName() + "_" + AppInfo.keySuffix;
    }

    @Override
    public final Cursor loadCursor() {
        DatabaseHelper2 database = DatabaseHelper2.getInstance(getContext());
        return app.util5.AppUtils.queryPoiCursor(subjectId, false, isPoiClosed(database), sortKey, startDate, endDate,
                searchText, guideMode, lastLocation, database);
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

    @Override
    public final void onAddPlace() {
        AddPoiDialog.showAddPoi(-1, -1, subjectId, false, R.string.Public_Place, getChildFragmentManager());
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
