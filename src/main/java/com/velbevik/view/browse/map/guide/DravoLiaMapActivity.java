/*
 * Hosts the guide map screen and adapts the shared base map activity to the browse mode handed
 * over in the TaggedHandler singleton's target field. The mode is read on creation and again when
 * the POI key is cleared. It decides the stored preference keys, which list screen to reopen and
 * how an item tap is handled. createViewModel wires a GuideMapViewModel whose model is observed by
 * a MapCallback. submitSelection later pulls that model back out of the viewModel field to run a
 * GuideLoadTask on ExecutorHub.
 */
package com.velbevik.view.browse.map.guide;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui.action.MapActionTask;

import callbacks.MapCallback;

import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;

import app.util6.AppHelpers;

import app.shape.AppInfo;

import app.listeners.PoiDialog;

import app.ui.dispatch.TaggedHandler;

import app.media.ExecutorHub;

import app.poi.GeniusNavigationListener;

import app.guide.util.GuideDataUtils;

import guidemap.GuideMapModel;
import guidemap.GuideMapViewModel;

import java.time.OffsetDateTime;

import loaders.GuideLoadTask;

import app.browse.BrowseMode;

import app.observer.ObserverRegistry;

import app.poi2.SubjectItem;
import app.poi2.GuideItem2;

import app.trip.support.TripLoadTask;

import app.chat.core.AppViewModel;

/**
 * The map view for the guides.
 */
public class DravoLiaMapActivity extends BaseDravoLiaMapActivity<GuideMapViewModel> {

    /*** Static ****************************************************************/
    public final static int    DEFAULT_INDEX2 = 0; // Defaults not used.

    /*** Instance **************************************************************/
    // A BrowseMode constant value passed from the associated list activity
    public BrowseMode subjectType;

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        // The mode is read only while the activity is not finishing. super.onCreateValidate runs
        // afterwards, so the mode is already set when the base class's validation runs.
        if (!isFinishing()) {
            // Falls back to GUIDE when no browse mode was handed over.
            subjectType = (BrowseMode) TaggedHandler.getInstance().target;
            if (subjectType == null) {
                subjectType = BrowseMode.GUIDE;
            }
        }
        super.onCreateValidate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown; the key getters dereference subjectType, so they must
        // not be called after this point.
        subjectType = null;
    }

    @Override
    public final Class getListActivityClass() {
        return DravoLiaListActivity.class;
    }

    @Override
    public final void openBrowserList() {
        DravoLiaListActivity.openGuideList(tripId, subjectType, this);
    }

    @Override
    public final void clearPoiKey() {
        // Re-reads the shared mode after the base clears its key, so later keys follow whatever
        // mode the handler holds now. It uses the same GUIDE fallback as on creation.
        super.clearPoiKey();

        subjectType = (BrowseMode) TaggedHandler.getInstance().target;
        if (subjectType == null) {
            subjectType = BrowseMode.GUIDE;
        }
    }

    /**
     * Submits process for guide items(selected by the user).
     */
    @Override
    public final void submitSelection() {
        // Copies the trip id, date key, start and end dates and current location into locals, and
        // loads the trip's subject from the database on the calling thread. All of it goes with
        // the model to a GuideLoadTask run through ExecutorHub.
        ObserverRegistry registry = (GuideMapViewModel) viewModel;
        int tripId = this.tripId;
        SubjectItem subject = GuideItem2.loadSubjectInfo(tripId, getDb());
        String tripDateKey = this.tripDateKey;
        OffsetDateTime startDate = this.tripStart;
        OffsetDateTime endDate = this.tripEnd;
        Location location = currentLocation;
        GuideMapModel model = (GuideMapModel) registry.get(false);
        ExecutorHub.execute(new GuideLoadTask(model, tripId, subject, tripDateKey, startDate, endDate, location, 1));
    }

    @Override
    public final void backButton() {
        // Reads the handler's target directly, without the GUIDE fallback used elsewhere, so the
        // list opens with whatever mode is held at this moment, including null.
        BrowseMode type = (BrowseMode) TaggedHandler.getInstance().target;
        DravoLiaListActivity.openGuideList(tripId, type, this);
    }

    @Override
    public final String getSubjectKey() {
        // Subject and POI keys combine the mode's string form, the list activity's class name and
        // the AppInfo suffix. They therefore differ per mode but are shared across trips;
        // subjectType must be non-null here.
        String type = subjectType.toString();
        String activityName = DravoLiaListActivity.class.getName();
        // Initializes the instance before its static suffix is read
        AppInfo.getInstance(getApplicationContext());
        return "KY_CURRENT_SUBJECT_" + type + "_" + activityName + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getPoiKey() {
        String type = subjectType.toString();
        String activityName = DravoLiaListActivity.class.getName();
        AppInfo.getInstance(getApplicationContext());
        return "id_poi_key_of_br_" + type + "_" + activityName + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getOptionKey() {
        String type = subjectType.toString();
        AppInfo.getInstance(getApplicationContext());
        // Option and date keys use the trip id in place of the class name, so each mode and trip
        // pair has its own entries. For trip 42 this key is the prefix, the mode string, _42_ and
        // then the suffix.
        return "optComp_new_j8_" + type + "_" + tripId + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getStartDateKey() {
        String type = subjectType.toString();
        AppInfo.getInstance(getApplicationContext());
        return "optComp_new_j8_startdate_" + type + "_" + tripId + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getEndDateKey() {
        String type = subjectType.toString();
        AppInfo.getInstance(getApplicationContext());
        return "optComp_new_j8_enddate_" + type + "_" + tripId + "_" + AppInfo.keySuffix;
    }

    @Override
    public final void onItemAction(final int itemId, final int badgeIndex, final AddRemoveButtonTextView view) {
        // Modes are compared by identity; any mode outside the three branches leaves the tap
        // unhandled and the button unchanged.
        if (subjectType == BrowseMode.ACCOMMODATION_GENIUS) {
            // This branch does not mark the button checked; it hands the item id, the fragment
            // manager and a navigation callback to AppHelpers.
            final GeniusNavigationListener callback = new GeniusNavigationListener(this, 5);
            AppHelpers.dispatchCallback(itemId, getSupportFragmentManager(), DravoLiaMapActivity.this, callback);
        } else if (subjectType == BrowseMode.ACCOMMODATION) {
            view.setChecked(true);
            // Looks up the current trip's day number from the database on the calling thread
            // before the load is posted.
            int fileType = app.poi2.Trip.fetchCurrent(true, getDb()).currentDayNumber;
            final BrowseMode selectedSubject = subjectType;
            // The task is posted only while GuideDataUtils reports the activity as valid;
            // otherwise the button stays checked and nothing is loaded.
            if (!GuideDataUtils.isActivityInvalid(DravoLiaMapActivity.this)) {
                ExecutorHub.postOnCallbackThread(new TripLoadTask(itemId, fileType, DravoLiaMapActivity.this, selectedSubject));
            }
        } else if (subjectType == BrowseMode.GUIDE || subjectType == BrowseMode.ADD_TO_MY_TRIP || subjectType == BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE) {
            // The button is checked before the task is posted, so it already shows as selected
            // while the action is pending.
            view.setChecked(true);
            Context context = view.getContext();
            ExecutorHub.postOnCallbackThread(new MapActionTask(this, itemId, badgeIndex, context, view, 4));
        }
    }

    @Override
    public final void onAddToTrip(int itemId, final int position, boolean isChecked) {
        String date = tripDateKey;
        int tourId = tripId;
        FragmentManager childFragmentManager = GuideDataUtils.getFragmentManagerOf(this);
        // Opens the POI dialog on the fragment manager that GuideDataUtils returns. The item id,
        // checked flag, list position, trip id and date key are passed among fixed literal
        // arguments.
        PoiDialog.show4(PoiDialog.createArgs(1000, itemId, -1, -1, -1, -1, isChecked, position, -500.0, -500.0, tourId, null, date, null, -1, -1, -1, true, false, false), childFragmentManager);
    }

    @Override
    public final AppViewModel createViewModel() {
        MapCallback callback = new MapCallback(this, 3);
        // The same view model is returned to the base class; the callback observes the model
        // obtained with get(true), tied to this activity's lifecycle.
        GuideMapViewModel viewModelFactory = (GuideMapViewModel) GuideDataUtils.getViewModelForActivity(GuideMapViewModel.class, DravoLiaMapActivity.this);
        ((GuideMapModel) viewModelFactory.get(true)).observe(this, callback);
        return viewModelFactory;
    }
}
