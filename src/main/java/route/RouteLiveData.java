package route;

import androidx.lifecycle.MutableLiveData;

import mapsearch.MapRequest;

/** The last place that a search picked for the map screens to show (MapRequest). */
public class RouteLiveData extends MutableLiveData<MapRequest> {
}
