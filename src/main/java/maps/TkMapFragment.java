package maps;

import androidx.lifecycle.Observer;

import com.ceag.app.R;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.map.marker.MarkerMapFragment;
import app.viewmodel3.SharedViewModelHost;
import selection.SelectionLiveData;
import selection.SelectionViewModel;
import visit.Visit;

/**
 * The itinerary's map on Google's tiles, used in place of the offline map when the guide has none
 * (AppSettings.isTkEnabled): one marker for each place of the day the activity's SelectionViewModel
 * holds; a tapped marker turns the screen's pager to its place (SharedViewModelHost).
 */
public class TkMapFragment extends MarkerMapFragment<ArrayList<MarkerOptions>> {

    public final Observer<ArrayList<Visit>> placesObserver = this::showPlaces;

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Itinerary-G";
    }

    /** The markers follow the day's places for as long as the map's view lives. */
    @Override
    public final void setupContent() {
        SelectionViewModel places = (SelectionViewModel) GuideDataUtils.getViewModelForActivity(SelectionViewModel.class, requireActivity());
        ((SelectionLiveData) places.get(true)).observe(getViewLifecycleOwner(), placesObserver);
    }

    @Override
    public final boolean shouldLoadPois() {
        return false;
    }

    @Override
    public final boolean useClustering() {
        return false;
    }

    @Override
    public final void setupListeners() {
    }

    /** The places come from the selection, so the map itself loads nothing. */
    @Override
    public final Object loadData() {
        return null;
    }

    /** Puts one marker on each place with a valid position, numbered as the pager shows them. */
    public final void showPlaces(ArrayList<Visit> visits) {
        if (mapView == null || visits == null || GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        for (int i = 0; i < visits.size(); i++) {
            Visit visit = visits.get(i);
            if (TravelHelper.isValidLatLng(visit.latitude, visit.longitude)) {
                markers.add(createMarkerOptions(visit.rowId, new GeoPoint(visit.latitude, visit.longitude).toLocation(),
                        visit.subjectId, visit.mainColor, String.valueOf(i + 1)));
            }
        }
        setMarkers(markers);
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        String snippet = marker.getSnippet();
        if (snippet != null && getActivity() != null) {
            SharedViewModelHost.showFor(Integer.parseInt(snippet.split(",")[0]), getActivity());
        }
        return true;
    }
}
