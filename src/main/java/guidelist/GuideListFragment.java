package guidelist;

import android.database.Cursor;
import android.view.View;

import com.ceag.app.R;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;

import app.database.DatabaseHelper2;
import app.dravolia.PlaceListFragment;
import app.poi.AddPoiDialog;
import app.shape.AppInfo;
import app.ui.util.ClickDispatcher;

/**
 * The places of a guide's subject (DravoLiaListActivity), in the browse mode the list was opened
 * with: the subject openGuideList stored for that mode, sorted, dated and searched as chosen, in
 * cards with their pictures in the guide's own mode. A place opens in the place dialog.
 */
public class GuideListFragment extends PlaceListFragment {

    /** The key openGuideList stores the subject under, per browse mode. */
    @Override
    public final String getCurrentSubjectKey() {
        AppInfo.getInstance(getContext());
        return "KY_CURRENT_SUBJECT_" + sourceType + "_" + DravoLiaListActivity.class.getName() + "_" + AppInfo.keySuffix;
    }

    /** Its map button opens the guide's place map (DravoLiaMapActivity), as the geofence list's does. */
    @Override
    public final void bindHeaderView(View headerView) {
        headerView.setVisibility(View.VISIBLE);
        headerView.setOnClickListener(new ClickDispatcher(this, 23));
    }

    @Override
    public final Cursor loadCursor() {
        DatabaseHelper2 database = DatabaseHelper2.getInstance(getContext());
        return app.util5.AppUtils.queryPoiCursor(subjectId, false, isPoiClosed(database), sortKey, startDate, endDate,
                searchText, getGridSpan() > 1, lastLocation, database);
    }

    @Override
    public final void onAddPlace() {
        AddPoiDialog.showAddPoi(-1, -1, subjectId, false, R.string.Public_Place, getChildFragmentManager());
    }

    @Override
    public final int getPlaceDialogMode() {
        return 101000;
    }
}
