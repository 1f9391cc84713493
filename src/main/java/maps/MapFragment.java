package maps;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;

import java.util.ArrayList;

import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.map2.MapViewFragment;
import app.util.AppUtils;
import app.viewmodel3.SharedViewModelHost;
import itinerary.ItineraryViewModel;
import map.MarkerSelection;
import selection.SelectionLiveData;
import selection.SelectionViewModel;
import visit.Visit;

/**
 * The itinerary's map on the offline map, the twin of TkMapFragment (ItineraryMapActivity takes it
 * while AppSettings.isTkEnabled is off): one annotation for each place of the day the activity's
 * SelectionViewModel holds, numbered as the pager shows them; a tapped one is marked and turns the
 * screen's pager to its place (SharedViewModelHost), and the place the pager turns to (the
 * MarkerSelection posted to the ItineraryViewModel) is marked: drawn in its colour over the others,
 * greyed, and centred on when the selection moves the map.
 */
public class MapFragment extends MapViewFragment {

    public final Observer<ArrayList<Visit>> placesObserver = this::showPlaces;
    public final Observer<Object> selectionObserver = this::showSelection;
    /** The day's places on the map, and the row id of the one the pager shows (0 before any). */
    public ArrayList<Visit> places = new ArrayList<>();
    public int selectedId;

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_new;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Itinerary-SK";
    }

    /** The places come from the selection, so the map itself loads none. */
    @Override
    public final boolean isAnnotationsEnabled() {
        return false;
    }

    /** The annotations follow the day's places and the pager's selection for as long as the map's view lives. */
    @Override
    public final void onMapViewReady() {
        SelectionViewModel day = (SelectionViewModel) GuideDataUtils.getViewModelForActivity(SelectionViewModel.class, requireActivity());
        ((SelectionLiveData) day.get(true)).observe(getViewLifecycleOwner(), placesObserver);
        ItineraryViewModel pager = (ItineraryViewModel) GuideDataUtils.getViewModelForActivity(ItineraryViewModel.class, requireActivity());
        pager.get(true).observe(getViewLifecycleOwner(), selectionObserver);
    }

    public final void showPlaces(ArrayList<Visit> visits) {
        places = visits == null ? new ArrayList<>() : visits;
        draw();
    }

    public final void showSelection(Object value) {
        if (value instanceof MarkerSelection && mapView != null) {
            MarkerSelection selection = (MarkerSelection) value;
            selectedId = selection.id;
            draw();
            if (selection.moveCamera && selection.location != null) {
                ((SKMapSurfaceViewIMap) mapView).centerOn(GeoPoint.fromLocation(selection.location));
            }
        }
    }

    /** Puts one annotation on each place with a valid position, the selected one last so that it shows over the others. */
    public final void draw() {
        SKMapSurfaceViewIMap map = (SKMapSurfaceViewIMap) mapView;
        if (map == null || GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        int grey = ContextCompat.getColor(getContext(), R.color.gh_subject_un_selected_center);
        ArrayList annotations = new ArrayList();
        for (int i = 0; i < places.size(); i++) {
            Visit visit = places.get(i);
            if (TravelHelper.isValidLatLng(visit.latitude, visit.longitude)) {
                int color = selectedId == 0 || visit.rowId == selectedId ? visit.mainColor : grey;
                annotations.add(AppUtils.createAnnotation(visit.rowId, visit.latitude, visit.longitude, false, -1,
                        map.createAnnotationView(i + 1, color, null, null), null));
            }
        }
        map.deleteAllAnnotationsAndCustomPOIs(true);
        map.addAnnotations(annotations, SKAnimationSettings.d, true);
        map.bringToFrontAnnotationWithID(selectedId);
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation annotation) {
        if (annotation != null && getActivity() != null) {
            // The pager turns without its page callback (ScreenHandler.setPage), so no selection is posted for it.
            selectedId = annotation.b;
            draw();
            SharedViewModelHost.showFor(annotation.b, getActivity());
        }
    }
}
