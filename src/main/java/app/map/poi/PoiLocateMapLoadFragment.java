/*
 * Map loader whose map is the SK-based POI locate fragment.
 */
package app.map.poi;

import app.map2.MapLoadFragment;
import app.map2.MapViewFragment;

public class PoiLocateMapLoadFragment extends MapLoadFragment {
    @Override
    public final MapViewFragment createMapFragment() {
        return new PoiLocateSkFragment();
    }
}
