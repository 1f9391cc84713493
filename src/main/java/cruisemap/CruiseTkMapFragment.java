package cruisemap;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.guide.util.GuideDataUtils;
import app.itinerary.task.CityTaskFactory2;
import app.itinerary.task.TripMapData;
import app.map.cluster.MarkerItem;
import app.map.marker.MapMarkers;
import app.map5.GoogleMapExplorerLoader;
import app.poi2.GeoMarker;

import com.ceag.app.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.velbevik.map.google.GoogleMtripMap;

import itinerary.CruiseViewModelFactory;

import java.util.ArrayList;

/**
 * The cruise map screen's Google map (TripCruiseExplorerMapActivity): the explorer map showing the
 * stops that the screen's cruise model (CityTaskFactory2) loads, one marker a stop numbered with
 * its day, and framing them each time the model hands new ones.
 */
public class CruiseTkMapFragment extends GoogleMapExplorerLoader {
    public CityTaskFactory2 cruiseModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cruiseModel = (CityTaskFactory2) GuideDataUtils.getViewModelForActivity(CruiseViewModelFactory.class, requireActivity()).get(true);
        cruiseModel.observe(getViewLifecycleOwner(), state -> {
            scheduleUpdate(false);
            TripMapData data = cruiseModel.mapData;
            if (mapView != null && data != null && !data.points.isEmpty()) {
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                for (Object point : data.points) {
                    bounds.include((LatLng) point);
                }
                MapMarkers.moveCameraToBounds(false, bounds, (GoogleMtripMap) mapView);
            }
        });
    }

    /** The markers of the model's stops; null once the fragment is gone. */
    @Override
    public Object loadData() {
        if (GuideDataUtils.isFragmentGone(this)) {
            return null;
        }
        ArrayList items = new ArrayList();
        TripMapData data = cruiseModel == null ? null : cruiseModel.mapData;
        if (data != null) {
            int color = ContextCompat.getColor(getContext(), R.color.mainColor);
            for (Object item : data.destinations) {
                GeoMarker stop = (GeoMarker) item;
                Location location = new Location("");
                location.setLatitude(stop.latitude);
                location.setLongitude(stop.longitude);
                items.add(new MarkerItem(createMarkerOptions(stop.id, location, stop.position, color, String.valueOf(stop.position)).title(stop.caption)));
            }
        }
        return items;
    }
}
