/*
 * Lists guide entries around a fixed coordinate and reference entry taken from the fragment
 * arguments instead of the device location, so compass updates are off. createViewModel subscribes
 * poiObserver to the nearby data source. loadData posts a MultiModeLoadTask carrying the reference
 * ids, the current subject and the coordinate to the event thread. A row click opens the detail
 * dialog with the same coordinate and ids; if no coordinate was given, nothing opens.
 */
package app.tellavia;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.listeners.PoiDialog;
import app.media.ExecutorHub;
import app.observer.TypedObserver;
import poi.NearbyDataSource;
import poi.NearbyViewModel;
import app.trip.support.MultiModeLoadTask;

/**
 * Fragment listing guide entries near a given coordinate.
 */
public class CoordinateBrowserFragment extends BrowserListFragment<NearbyViewModel> {
    public TypedObserver poiObserver = new TypedObserver(this, 9);
    public GeoPoint coordinate;
    public int nearbyPoiId;
    public int nearbyCityPoiId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys leave both reference ids at 0.
            nearbyPoiId = arguments.getInt("ID_POI_KEY_NEAR_BY");
            nearbyCityPoiId = arguments.getInt("ID_CITY_POI_KEY_NEAR_BY");
            // The coordinate is built only when the latitude key is present; otherwise it stays
            // null and showDetails returns without opening anything.
            if (arguments.containsKey("com.velbevik.osm.views.latitude")) {
                double latitude = arguments.getDouble("com.velbevik.osm.views.latitude");
                double longitude = arguments.getDouble("com.velbevik.osm.views.longitude");
                coordinate = new GeoPoint(latitude, longitude);
            }
        }
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.removeObserver(poiObserver);
            viewModel = null;
        }
        poiObserver = null;
    }

    @Override
    public final boolean isLocationRequired() {
        return false;
    }

    @Override
    public final NearbyViewModel createViewModel() {
        NearbyViewModel viewModel = (NearbyViewModel) GuideDataUtils.getViewModelForFragment(NearbyViewModel.class, this);
        // The observer is registered with this fragment as its owner.
        NearbyDataSource poiDataSource = (NearbyDataSource) viewModel.get(true);
        poiDataSource.observe(this, poiObserver);
        return viewModel;
    }

    @Override
    public final void loadData(NearbyViewModel viewModel) {
        // The fields are copied to locals so the task gets the values as they are at this call.
        int poiId = nearbyPoiId;
        int nearbyCityPoiId2 = nearbyCityPoiId;
        int currentSubject2 = currentSubject;
        GeoPoint geoPoint = coordinate;
        NearbyDataSource nearbyDataSource = (NearbyDataSource) viewModel.get(false);
        MultiModeLoadTask task = new MultiModeLoadTask(nearbyDataSource, poiId, nearbyCityPoiId2, currentSubject2,
                geoPoint);
        // The task is posted rather than run here; it receives the data source from get(false)
        // together with the copied values.
        ExecutorHub.postOnEventThread(task);
    }

    @Override
    public final void showDetails(int poiId, int itemCityId, int position, String subjectType, boolean selected) {
        if (coordinate == null) {
            return;
        }
        final double latitude = coordinate.latitude;
        final double longitude = coordinate.longitude;
        // Passes the fixed coordinate and both reference ids from the arguments, where the
        // location fragment passes -1 for the ids.
        Bundle args = PoiDialog.createArgs(141000, poiId, itemCityId,
                -1, -1,
                -1, selected, position, latitude, longitude, currentSubject,
                subjectType, null, null,
                -1, nearbyPoiId, nearbyCityPoiId, true, false, false);
        FragmentManager fm = getChildFragmentManager();
        PoiDialog.show4(args, fm);
    }

}
