/*
 * Configures a list screen of base-fragment hooks for one fixed subject, 900011 of type "GEO",
 * with sorting, header, footer and place adding turned off. initState sets the subject id, a
 * matching SubjectItem, the last known location and two flags, and createAdapter and loadCursor
 * then read those fields. loadCursor queries points of interest through DatabaseHelper2 using the
 * fragment's current sort key, date range, search text and location. Preference keys combine a
 * fixed prefix, the list activity class name or the subject id, and the AppInfo key suffix, so
 * each suffix keeps its own stored values.
 */
package app.geofence;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.media.ExecutorHub;

import app.location.LastKnownLocation;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.DeviceInfo;

import com.ceag.app.R;
import com.velbevik.view.browse.list.geofence.DravoLiaGeofenceListActivity;

import app.listeners.PoiDialog;

import app.device.DeviceUtils;

import app.dialogs.DialogFragmentBase;

import app.poi2.SubjectItem;

import app.journal3.DispatchTask;


import app.dravolia.BaseDravoLiaFragment;

import app.ui.util.ClickDispatcher;

import app.guide.subjects.AllSubjectSelectionFragment;

import app.shape.AppInfo;

import app.browser.DravoLiaAdapter;

import app.database.DatabaseHelper2;

public class GeofenceBrowserFragment extends BaseDravoLiaFragment {

    @Override
    public final String getTagKey() {
        return "KY_KEY_TAG_" + DravoLiaGeofenceListActivity.class.getName() + '_' + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final String getScreenName() {
        return DravoLiaGeofenceListActivity.class.getName();
    }

    @Override
    public final String getMessageKey() {
        return "mess_" + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final String getSearchOpenKey() {

        return "is_search_open_" + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final String getCurrentSubjectKey() {
        return "KY_CURRENT_SUBJECT_" + DravoLiaGeofenceListActivity.class.getName() + '_' + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final boolean isGuideType() {
        return false;
    }

    @Override
    public final String getSelectionKey() {
        // While subjectId is still -1 there is no subject to key on, so an empty key is returned;
        // after initState a suffix "s" gives "current_selection_900011_s".
        if (subjectId == -1) {
            return "";
        }
        return "current_selection_" + subjectId + '_' + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final void initState() {
        this.lastLocation = LastKnownLocation.INSTANCE.getRecentLocation();

        loadedFlag = AppSettings.getInstance(getContext()).hasLoadedFlag;

        keepKeyboardOpen = DeviceInfo.getInstance(getContext()).hasKeyboard;
        // fixed subject id of the geofence list
        subjectId = 900011;
        // The selection mirrors the fixed subject; its sort button is off to match supportsSorting
        // returning false.
        selection = new SubjectItem();
        selection.subjectId = 900011;
        selection.type = "GEO";
        selection.showSortButton = false;
        selection.translatedTitle = "";
        selection.hasOverviewSubject = false;
        selection.symbol = "";
        selection.mainColor = 0xffffffff;
    }

    @Override
    public final void onClick(View view) {
        if (view == null) return;
        int i = view.getId();
        // Any dialog already shown under the same tag is dismissed first, so repeated taps leave
        // only one subject selection dialog open; other view ids fall through to the base handler.
        if (i == R.id.displayBtnLL) {
            FragmentManager fragmentMgr = getChildFragmentManager();
            DialogFragmentBase.dismissByTag(fragmentMgr, AllSubjectSelectionFragment.class.toString());

            AllSubjectSelectionFragment frag = new AllSubjectSelectionFragment();
            frag.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
            frag.setArguments(new Bundle());
            frag.show(fragmentMgr, AllSubjectSelectionFragment.class.toString());
        } else
            super.onClick(view);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final void onAddPlace() {

    }

    @Override
    public final int getGridSpan() {
        return AppUtils.getGridColumnCount(getContext());
    }

    @Override
    public final boolean supportsSorting() {
        return false;
    }

    @Override
    public final DravoLiaAdapter createAdapter() {
        // The column count passed here comes from getGridSpan, so adapter and grid agree on how
        // many items share a row.
        return new DravoLiaAdapter(subjectId, selection, lastLocation, loadedFlag, false, guideMode, getGridSpan(), getDataHelper(), this);
    }

    @Override
    public final void onDataLoaded(Cursor data) {
        super.onDataLoaded(data);
        // The base class handles the cursor first, then DispatchTask 26 is posted to the main
        // thread, so it runs after the current callback returns.
        ExecutorHub.postOnMainThread(new DispatchTask(this, 26));
    }

    @Override
    public final String getEndDateKey() {
        if (subjectId == -1) {
            return "";
        }
        // The start date, end date and options keys share the "optComp_new_j8_" prefix and differ
        // only by suffix, and each is empty while subjectId is -1.
        return "optComp_new_j8_enddate_" + subjectId + '_' + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final String getOptionsKey() {
        if (subjectId == -1) {
            return "";
        }
        return "optComp_new_j8_" + subjectId + '_' + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final void bindFooterView(View footerWrapper) {

        if (footerWrapper != null) {
            // The footer is hidden only when a view is passed; a null argument is ignored.
            footerWrapper.setVisibility(View.GONE);
        }

    }

    @Override
    public final void bindHeaderView(View headerWrapper) {
        headerWrapper.setVisibility(View.GONE);
        // The header stays hidden, yet it still gets click dispatcher code 23.
        headerWrapper.setOnClickListener(new ClickDispatcher(this, 23));
    }

    @Override
    public final Cursor loadCursor() {
        return app.util5.AppUtils.queryPoiCursor(subjectId, false, false
                , sortKey, startDate, endDate, searchText, false, lastLocation, DatabaseHelper2.getInstance(getContext()));
    }

    @Override
    public final void loadGuideList(int poiId
            , String poiName, String currentDayPeriod, int subjectType
            , int cityId, int itemPosition, boolean forceReload) {
        // Of the arguments, only poiId, poiName and forceReload are passed on, together with the
        // fixed subject; currentDayPeriod, subjectType, cityId and itemPosition are ignored.
        PoiDialog.showFiltered(101000
                , poiId, subjectId, forceReload, -1
                , poiName, false, getChildFragmentManager());
        // The keyboard is hidden only while the search field is open, so it does not stay over the
        // opened dialog.
        if (isSearchOpen) {
            DeviceUtils.hideKeyboardIfVisible(getActivity());
        }
    }

    @Override
    public final String getPoiKeyOfBrKey() {
        return "id_poi_key_of_br_" + DravoLiaGeofenceListActivity.class.getName() + '_' + AppInfo.getInstance(getContext()).keySuffix;
    }

    @Override
    public final String getStartDateKey() {
        if (subjectId == -1) {
            return "";
        }
        return "optComp_new_j8_startdate_" + subjectId + '_' + AppInfo.getInstance(getContext()).keySuffix;
    }


}
