/*
 * Gives MapLoadFragment the SK-based travel safety map as its map fragment.
 */
package app.map;

import app.map2.MapViewFragment;
import app.map2.MapLoadFragment;

public class SafetyMapFragmentProvider extends MapLoadFragment {
    @Override
    public final MapViewFragment createMapFragment() {
        return new TravelSafetySkMapFragment();
    }
}
