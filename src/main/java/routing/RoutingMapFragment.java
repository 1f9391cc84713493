package routing;

import com.ceag.app.R;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.map.google.GoogleMtripMap;

import app.map.marker.MarkerMapFragment;

/**
 * The map of the navigation screen (NavigationMapFragment): the Google map with the user's position and
 * the guide's places, which MarkerMapFragment loads and clusters itself; the screen's search opens over it.
 */
public class RoutingMapFragment extends MarkerMapFragment<Object> {

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google_with_gps_and_balloon;
    }

    @Override
    public final void setupContent() {
    }

    @Override
    public final boolean shouldLoadPois() {
        return true;
    }

    @Override
    public final void setupListeners() {
        if (mapView != null) {
            ((GoogleMtripMap) mapView).registerListeners();
        }
    }

    /** The places come from MarkerMapFragment's own load; this screen adds nothing to them. */
    @Override
    public final Object loadData() {
        return null;
    }

    @Override
    public final void onDataLoaded(Object o, boolean z) {
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Routing-G";
    }
}
