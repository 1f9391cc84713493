/*
 * Favourites variant of the map browser, fixed to subject id 900001 and the
 * ADD_TO_MY_TRIP_FROM_FAVORITE browse mode. Its preference keys embed the browse mode in place of
 * the list class. prepareTripDates uses the fixed id instead of reading one from preferences. Item
 * actions either run a MapActionTask on the callback thread or open a POI dialog. submitSelection
 * posts a TourDataLoader to the event thread with the trip id, subject, sort key, date range and
 * location.
 */
package com.velbevik.view.browse.map.fav;

import android.location.Location;

import app.ui.action.MapActionTask;

import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import app.shape.AppInfo;

import app.database.DatabaseHelper2;

import tours.AppContextHolder;
import tours.TourDataLoader;
import tours.TourViewModelFactory;

import app.guide.util.GuideDataUtils;

import java.time.OffsetDateTime;

import app.location.LastKnownLocation;

import app.browse.BrowseMode;

import app.observer.TypedObserver;

import app.poi2.GuideItem2;
import app.poi2.SubjectItem;

import app.listeners.PoiDialog;

import app.account.UserPreferences;

import sort.SortOptions;

import util.AppUtils;

import app.chat.core.AppViewModel;

public class DravoLiaMapFavActivity extends BaseDravoLiaMapActivity<TourViewModelFactory> {
    public static final int DEFAULT_REQUEST = 0;
    /**
     * Every key method here reads this field, so those methods must run before onDestroy clears
     * it.
     */
    public BrowseMode source = BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE;

    @Override
    public final void prepareTripDates() {
        if (!this.initialized) {
            DatabaseHelper2 db = getDb();
            BasePlayer prefsExt = UserPreferences.getInstance(getApplicationContext());
            if (this.currentLocation == null) {
                this.currentLocation = LastKnownLocation.INSTANCE.getRecentLocation();
            }
            // The fixed id replaces the base class's preference read, so getSubjectKey is not
            // consulted here. The option key on the next line embeds 900001.
            this.tripId = 900001;
            this.tripDateKey = SortOptions.resolveSortKey(this.tripId, GuideItem2.loadSubjectInfo(this.tripId, db).isEvent(), this.itinerary, getOptionKey(), db);
            if ("trip_dates".equalsIgnoreCase(this.tripDateKey) || "ac_date".equalsIgnoreCase(this.tripDateKey)) {
                long startMs = prefsExt.getLongPref(-1, getStartDateKey());
                long endMs = prefsExt.getLongPref(-1, getEndDateKey());
                OffsetDateTime[] outDateMs = app.util.AppUtils.getDateRange(startMs, endMs, this.itinerary);
                this.tripStart = outDateMs[0];
                this.tripEnd = outDateMs[1];
            } else {
                this.tripStart = null;
                this.tripEnd = null;
            }
            this.initialized = true;
        }
    }

    @Override
    public final void onItemAction(int poiUid, int gallery, AddRemoveButtonTextView addRemoveBtn) {
        // The button is checked before the MapActionTask is posted, so it already shows checked
        // when the task runs.
        addRemoveBtn.setChecked(true);
        ExecutorHub.postOnCallbackThread(new MapActionTask(this, poiUid, gallery, addRemoveBtn.getContext(), addRemoveBtn, 3));
    }

    @Override
    public final void onAddToTrip(int poiUid, int gallery, boolean priceChecked) {
        // Only poiUid, priceChecked, gallery, tripId and tripDateKey come from the call or the
        // activity. Every other argument is a fixed value.
        PoiDialog.show4(
                PoiDialog.createArgs(1000,
                        poiUid,
                        -1,
                        -1,
                        -1,
                        -1,
                        priceChecked,
                        gallery,
                        -500.0,
                        -500.0,
                        this.tripId,
                        null,
                        this.tripDateKey,
                        null,
                        -1,
                        -1, -1, true, false, false),
                GuideDataUtils.getFragmentManagerOf(this));
    }

    @Override
    public final Class getListActivityClass() {
        return GuideFavoriteBrowserListActivity.class;
    }

    @Override
    public final void backButton() {
        // Always reopens the list for id 900001 in favourite mode, whatever the tripId and source
        // fields hold.
        DravoLiaListActivity.openGuideList(900001, BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE, this);
    }

    @Override
    public final void openBrowserList() {
        // Unlike backButton, this takes tripId and source from the fields. tripId stays 0 until
        // prepareTripDates sets it to 900001.
        DravoLiaListActivity.openGuideList(this.tripId, this.source, this);
    }

    @Override
    public final String getSubjectKey() {
        // The key joins KY_CURRENT_SUBJECT_, the mode's string form, the favourite list class name
        // and the key suffix with underscores.
        return "KY_CURRENT_SUBJECT_" + this.source.toString() + "_" + GuideFavoriteBrowserListActivity.class.getName() +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final String getPoiKey() {
        return "id_poi_key_of_br_" + this.source.toString() + "_" + GuideFavoriteBrowserListActivity.class.getName() +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final String getStartDateKey() {
        // Uses the mode where the base class uses the class name, giving
        // optComp_new_j8_startdate_, the mode, _900001_ and the suffix once prepareTripDates has
        // run.
        return "optComp_new_j8_startdate_" + this.source.toString() +
                "_" + this.tripId +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final String getOptionKey() {
        return "optComp_new_j8_" + this.source.toString() +
                "_" + this.tripId +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final String getEndDateKey() {
        return "optComp_new_j8_enddate_" + this.source.toString() +
                "_" + this.tripId +
                "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.source = null;
    }

    @Override
    public final AppViewModel createViewModel() {
        // The observer is attached to the holder returned by get(true). submitSelection later
        // hands get(false) to its loader.
        TypedObserver tourObserver = new TypedObserver(this, 16);
        TourViewModelFactory tourViewModel = (TourViewModelFactory) GuideDataUtils.getViewModelForActivity(TourViewModelFactory.class, this);
        ((AppContextHolder) tourViewModel.get(true)).observe(this, tourObserver);
        return tourViewModel;
    }

    @Override
    public final void submitSelection() {
        TourViewModelFactory mVm = (TourViewModelFactory) this.viewModel;
        int tripId2 = this.tripId;
        DatabaseHelper2 db = getDb();
        // Loads the subject from the database again on every submit.
        SubjectItem current = GuideItem2.loadSubjectInfo(tripId2, db);
        String str = this.tripDateKey;
        OffsetDateTime offsetDateTime = this.tripStart;
        // tripStart and tripEnd are null unless the sort key is trip_dates or ac_date.
        OffsetDateTime offsetDateTime2 = this.tripEnd;
        Location location = this.currentLocation;
        AppContextHolder holder = (AppContextHolder) mVm.get(false);
        ExecutorHub.postOnEventThread(new TourDataLoader(holder, tripId2, current, str, offsetDateTime, offsetDateTime2, location, 0));
    }
}
