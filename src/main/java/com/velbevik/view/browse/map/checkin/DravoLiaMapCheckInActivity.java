/*
 * Check-in variant of the map browser. createViewModel attaches an observer to the check-in
 * manager. submitSelection posts a CheckInTask to the event thread with the trip id, a stored
 * message and the current location. Both item actions show the same journal note dialog for the
 * given id. Back and the list button both open the check-in list, and a value change opens the
 * trip journal.
 */
package com.velbevik.view.browse.map.checkin;

import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import checkin.CheckInManager;
import checkin.CheckInTask;
import checkin.CheckInViewModel;

import app.map.browser.GoogleMapBrowserFragment;
import app.map.browser.SkMapBrowserFactory;

import com.ceag.app.R;
import com.velbevik.view.browse.list.checkin.DravoLiaCheckInListActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.journal.GuideTripJournalActivity;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import app.shape.AppInfo;

import app.guide.util.GuideDataUtils;

import app.journal.ValueChangeListener;

import app.map3.BaseMapFragment2;

import app.ui.JournalEditNoteDialog;

import app.observer.TypedObserver;

import app.account.UserPreferences;

import app.util.AppSettings;

import app.chat.core.AppViewModel;

public class DravoLiaMapCheckInActivity extends BaseDravoLiaMapActivity<CheckInViewModel> implements ValueChangeListener {
    public static final int DEFAULT_REQUEST = 0;

    @Override
    public final void onValueChanged(String str, boolean z) {
        GuideTripJournalActivity.launch(this);
    }

    @Override
    public final void onItemAction(int poiUid, int gallery, AddRemoveButtonTextView addRemoveBtn) {
        // Only the POI id reaches the note dialog; gallery and the button are ignored.
        JournalEditNoteDialog.show3(poiUid, null, getSupportFragmentManager());
    }

    @Override
    public final void openBrowserList() {
        DravoLiaCheckInListActivity.openCheckInList(this);
    }

    @Override
    public final void onAddToTrip(int i, int subjectId, boolean priceChecked) {
        // Opens the same dialog as onItemAction. The subject id and the flag are unused.
        JournalEditNoteDialog.show3(i, null, getSupportFragmentManager());
    }

    @Override
    public final Class getListActivityClass() {
        // Moves the base class's subject, POI, option and date keys onto this list class, so
        // check-in state is stored apart from other map screens.
        return DravoLiaCheckInListActivity.class;
    }

    @Override
    public final void backButton() {
        DravoLiaCheckInListActivity.openCheckInList(this);
    }

    @Override
    public final void initViews() {
        // Same reuse-or-create logic as the base class. Here the Google fragment comes from the
        // app.map.browser package and the non-Tk fallback is SkMapBrowserFactory.
        Fragment compatMapFragment2 = (BaseMapFragment2) getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (compatMapFragment2 == null) {
            if (AppSettings.isTkEnabled(getApplicationContext())) {
                compatMapFragment2 = new GoogleMapBrowserFragment();
            } else {
                compatMapFragment2 = new SkMapBrowserFactory();
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        if (compatMapFragment2.isAdded()) {
            ft.show(compatMapFragment2);
        } else {
            ft.add(R.id.map_fragment_container, compatMapFragment2, "CURRENT_FRAGMENT_MAP");
        }
        ft.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public final AppViewModel createViewModel() {
        TypedObserver checkInObserver = new TypedObserver(this, 10);
        CheckInViewModel checkInVm = (CheckInViewModel) GuideDataUtils.getViewModelForActivity(CheckInViewModel.class, this);
        ((CheckInManager) checkInVm.get(true)).observe(this, checkInObserver);
        return checkInVm;
    }

    @Override
    public final void submitSelection() {
        BasePlayer prefsFile = UserPreferences.getInstance(getApplicationContext());
        CheckInViewModel checkInVm = (CheckInViewModel) this.viewModel;
        int tripId2 = this.tripId;
        // Reads the message the check-in list stores under its class name plus the key suffix,
        // with an empty string as the default.
        String message = prefsFile.getStringPrefPlain("mess_" + DravoLiaCheckInListActivity.class.getName() +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix, "");
        // Passed on as is, so the task may receive a null location.
        Location location = this.currentLocation;
        CheckInManager manager = (CheckInManager) checkInVm.get(false);
        ExecutorHub.postOnEventThread(new CheckInTask(manager, tripId2, message, location));
    }
}
