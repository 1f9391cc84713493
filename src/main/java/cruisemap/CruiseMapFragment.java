package cruisemap;

import androidx.core.content.ContextCompat;

import app.guide.util.GuideDataUtils;
import app.itinerary.task.CityTaskFactory2;
import app.itinerary.task.TripMapData;
import app.map2.MapLoadFragment;
import app.map2.MapViewFragment;
import app.poi2.GeoMarker;
import app.util.AppUtils;

import com.ceag.app.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKBoundingBox;

import itinerary.CruiseViewModelFactory;

import java.util.ArrayList;

/**
 * The cruise map screen's offline map (TripCruiseExplorerMapActivity): like the explorer's
 * DravoLiaMapFragment it prepares the map's data, then puts in its map, which shows the stops that
 * the screen's cruise model (CityTaskFactory2) loads.
 */
public class CruiseMapFragment extends MapLoadFragment {

    @Override
    public final MapViewFragment createMapFragment() {
        return new StopsMapFragment();
    }

    /** The offline map of the cruise's stops, one annotation a stop numbered with its day, framed each time the model hands new ones. */
    public static final class StopsMapFragment extends MapViewFragment {

        @Override
        public int getLayoutId() {
            return R.layout.map_view_sk_new;
        }

        @Override
        public String getSessionKey() {
            return "Map-Cruise-SK";
        }

        @Override
        public void onMapViewReady() {
            CityTaskFactory2 cruiseModel = (CityTaskFactory2) GuideDataUtils.getViewModelForActivity(CruiseViewModelFactory.class, requireActivity()).get(true);
            cruiseModel.observe(getViewLifecycleOwner(), state -> showStops(cruiseModel.mapData));
        }

        public void showStops(TripMapData data) {
            SKMapSurfaceViewIMap map = (SKMapSurfaceViewIMap) mapView;
            if (map == null || data == null) {
                return;
            }
            int color = ContextCompat.getColor(getContext(), R.color.mainColor);
            ArrayList annotations = new ArrayList();
            for (Object item : data.destinations) {
                GeoMarker stop = (GeoMarker) item;
                annotations.add(AppUtils.createAnnotation(stop.id, stop.latitude, stop.longitude, false, -1,
                        map.createAnnotationView(stop.position, color, null, null), null));
            }
            map.deleteAllAnnotationsAndCustomPOIs(true);
            map.addAnnotations(annotations, SKAnimationSettings.d, true);
            if (!data.points.isEmpty()) {
                double north = -90, south = 90, west = 180, east = -180;
                for (Object item : data.points) {
                    LatLng point = (LatLng) item;
                    north = Math.max(north, point.latitude);
                    south = Math.min(south, point.latitude);
                    west = Math.min(west, point.longitude);
                    east = Math.max(east, point.longitude);
                }
                map.fitBoundingBox(new SKBoundingBox(new SKCoordinate(north, west), new SKCoordinate(south, east)), 0, 0, 0, 0);
            }
        }
    }
}
