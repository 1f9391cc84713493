package route;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry2;

import mapsearch.MapRequest;

/** The activity's view model of the places that its searches pick for its map screens. */
public class RouteViewModel extends ObserverRegistry2 {
    @Override
    public final LiveData create() {
        return new RouteLiveData();
    }

    /** Hands the picked place to the map screens. */
    public final void select(MapRequest request) {
        ((RouteLiveData) liveData).setValue(request);
    }
}
