package app.map.browser2;

import app.map2.MapFragmentBase;
import app.map2.MapLoadFragment;

/**
 * Hosts a MapBrowserSkFragment as its map.
 */
public class DravoLiaMapFragment extends MapLoadFragment {
    
    @Override public final MapFragmentBase createMapFragment() {
        return new MapBrowserSkFragment();
    }
}
