/*
 * Fills a BaseDravoLiaFragment list with tour subjects from AppUtils.queryTourSubjects, shown
 * through a TourRowAdapter, with the header hidden and the footer kept invisible. loadGuideList
 * opens a PoiDialog, and the display and sort buttons open their own dialogs. isEnabled saves
 * state and returns true only when it closes an open search.
 */
package com.velbevik.view.browse.list.skipline;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.util4.AppUtils;

import app.browser.DravoLiaAdapter;

import app.checkout.CheckoutFragment;

import app.dialog.ClickHandler;

import app.dravolia.BaseDravoLiaFragment;

import app.listeners.PoiDialog;

import app.subject2.TourSubjectDialog;

import app.tour.TourRowAdapter;

public class DravoLiaSkipListFragment extends BaseDravoLiaFragment {

    @Override
    public final String getScreenName() {
        return DravoLiaSkipListFragment.class.getName();
    }

    @Override
    public final Cursor loadCursor() {
        return AppUtils.queryTourSubjects(poiKey, sortKey, searchText, false, getPreferences());
    }

    @Override
    public final DravoLiaAdapter createAdapter() {
        return new TourRowAdapter(subjectId, selection, lastLocation, loadedFlag, false, guideMode, 1, getDataHelper(), this, 1);
    }

    @Override
    public final void setupBackButton() {
        View view = getView();
        // getView is null before the view exists or after it is destroyed, so the listener is
        // attached only while a view exists.
        if (view == null) {
            return;
        }
        view.findViewById(com.ceag.app.R.id.backBtn).setOnClickListener(new ClickHandler(this, 5));
    }

    @Override
    public final void bindHeaderView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void bindFooterView(View view) {
        // INVISIBLE keeps the footer's space in the layout, unlike GONE on the header.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void loadGuideList(int poiId, String searchText, String str, int markerType, int map, int amenities, boolean displayType) {
        // The dialog takes poiId, markerType and displayType from the call, and the poi key and
        // search text from the fragment's fields; the other parameters are not read.
        int poiKey = this.poiKey;
        String searchText2 = this.searchText;
        FragmentManager fragmentManagerDelegate = getChildFragmentManager();
        PoiDialog.show4(PoiDialog.createArgs(161001, poiId, poiKey, -1, -1, -1, displayType, markerType, -500.0, -500.0, -1, null, null, searchText2, -1, -1, -1, true, false, false), fragmentManagerDelegate);
        if (isSearchOpen) {
            AppUtils.hideKeyboardIfVisible(getActivity());
        }
    }

    @Override
    public final boolean isEnabled() {
        // Saving state and dropping the stored selection happen before the check, so they run even
        // when false is returned. Returning true keeps the shown host activities from navigating.
        saveState(false);
        this.settings.removeKey(getSelectionKey());
        this.keepScroll = true;
        if (isSearchOpen) {
            resetSearch(true);
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == com.ceag.app.R.id.displayBtnLL) {
            CheckoutFragment.showOptions(this.subjectId, true, this.poiKey, getChildFragmentManager());
        } else if (view.getId() == com.ceag.app.R.id.sortBtn) {
            TourSubjectDialog.show(getChildFragmentManager());
        } else {
            super.onClick(view);
        }
    }

    @Override
    public final void onAddPlace() {
    }
}
