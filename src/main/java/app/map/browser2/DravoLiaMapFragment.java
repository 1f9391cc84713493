/*
 * Supplies a new MapBrowserSkFragment as the map fragment for this MapLoadFragment.
 */
package app.map.browser2;

import app.map2.MapViewFragment;
import app.map2.MapLoadFragment;

public class DravoLiaMapFragment extends MapLoadFragment {
    
    @Override public final MapViewFragment createMapFragment() {
        return new MapBrowserSkFragment();
    }
}
