/*
 * Lists guide entries around the device location and turns on compass updates for its rows.
 * onCreate starts from the most recent known location. Once the view exists, an ActionHelper
 * tracker is started, and the negative, neutral and positive dialog callbacks are routed to it. A
 * location result for request 731 is stored, and location updates are then stopped. loadData and
 * showDetails both use whatever location is held at the moment they run.
 */
package app.tellavia;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.location.LocationServices;

import app.action.ActionHelper;
import app.guide.GuideLoadCallback;
import gps.location.LocationDispatcher;
import app.guide.util.GuideDataUtils;
import app.listeners.PoiDialog;
import app.location.LastKnownLocation;
import app.media.ExecutorHub;
import app.observer.TypedObserver;
import poi.PoiDataSource;
import poi.PoiViewModel;
import app.search.TripTask;
import app.location.LocationComparator;

/**
 * Fragment listing guide entries around the current location.
 */
public class LocationBrowserFragment extends BrowserListFragment<PoiViewModel> {
    public Location lastLocation;
    public ActionHelper locationTracker;
    public LocationDispatcher locationCallback2;
    public TypedObserver poiObserver;
    public boolean locationStarted = false;

    public LocationBrowserFragment() {
        super();
        // The dispatcher built for this fragment is wrapped in a second dispatcher. Only the
        // wrapper is kept: it is what onDestroy removes from the fused provider and what
        // stopUpdates receives.
        LocationDispatcher locationCallback = new LocationDispatcher(this, 3);
        this.locationCallback2 = new LocationDispatcher(locationCallback);
        this.poiObserver = new TypedObserver(this, 8);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when no location is known yet; showDetails then passes -500 for both
        // coordinates.
        lastLocation = LastKnownLocation.INSTANCE.getRecentLocation();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocationDispatcher callback = locationCallback2;
        FragmentActivity activity = GuideDataUtils.getHostActivity(this);
        if (activity != null) {
            // Removes updates registered with the wrapper callback; this is skipped when no host
            // activity is available.
            LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(callback);
        }
        locationCallback2 = null;
        lastLocation = null;
        if (viewModel != null) {
            viewModel.removeObserver(poiObserver);
            viewModel = null;
        }
        poiObserver = null;
        // The tracker is released before its reference is dropped.
        ActionHelper.release(locationTracker);
        locationTracker = null;
    }


    @Override
    public final void onLocationReceived(int requestId, Location location) {
        // Results for any other request id are ignored.
        if (requestId != 731) {
            return;
        }
        // The location is stored before updates are stopped, so a single matching result ends the
        // request.
        updateLocation(requestId, location);
        LocationComparator.stopUpdates(locationCallback2, getContext());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onNegativeBtnClick(int id, String tag, Object errorId) {
        super.onNegativeBtnClick(id, tag, errorId);
        ActionHelper.handleNegative(id, this, locationTracker);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onNeutralBtnClick(int id, String tag, Object errorId) {
        ActionHelper.handleNeutral(id, this, locationTracker);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onPositiveBtnClick(int id, String tag, Object errorId) {
        super.onPositiveBtnClick(id, tag, errorId);
        ActionHelper.handlePositive(id, this, locationTracker);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstancestate) {
        super.onViewCreated(view, savedInstancestate);
        // Any tracker left from an earlier view is released before a new one replaces it, so
        // recreating the view does not keep the old tracker running.
        ActionHelper.release(locationTracker);
        locationTracker = new ActionHelper(60, 2460000, false, new GuideLoadCallback(this, 7), this);
        ActionHelper.start(locationTracker, this);
    }

    @Override
    public final boolean isLocationRequired() {
        return true;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void updateLocation(int id, Location location) {
        super.updateLocation(id, location);
        // Later loadData and showDetails calls use this location.
        lastLocation = location;
    }

    @Override
    public final PoiViewModel createViewModel() {
        PoiViewModel viewModel = (PoiViewModel) GuideDataUtils.getViewModelForFragment(PoiViewModel.class, this);
        PoiDataSource poiDataSource = (PoiDataSource) viewModel.get(true);
        poiDataSource.observe(this, poiObserver);
        return viewModel;
    }

    @Override
    public final void loadData(PoiViewModel viewModel) {
        int subject = currentSubject;
        // May still be null if no location has arrived; it is passed to the task as is.
        Location location = lastLocation;
        PoiDataSource poiDataSource = (PoiDataSource) viewModel.get(false);
        ExecutorHub.postOnEventThread(new TripTask(poiDataSource, subject, location, 13));
    }

    @Override
    public final void showDetails(int poiId, int cityId, int position, String subjectType, boolean selected) {
        // -500 is passed for each coordinate when no location is held.
        final double latitude = lastLocation == null ? -500 : lastLocation.getLatitude();
        final double longitude = lastLocation == null ? -500 : lastLocation.getLongitude();
        // Both reference ids are -1 here, where the coordinate fragment passes its argument ids.
        Bundle args = PoiDialog.createArgs(131000, poiId, cityId,
                -1, -1,
                -1, selected, position, latitude, longitude, currentSubject,
                subjectType, null, null,
                -1, -1,
                -1, true, false, false);

        FragmentManager fragmentManager = getChildFragmentManager();
        PoiDialog.show4(args, fragmentManager);
    }

}
