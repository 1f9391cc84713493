package app.lanrerio.map;

import app.map2.MapViewFragment;
import app.map2.MapLoadFragment;

/**
 * Host that supplies LanreRioSkFragment as its map content.
 */
public class LanreRioSkHostFragment extends MapLoadFragment {

    @Override
    public final MapViewFragment createMapFragment() {
        return new LanreRioSkFragment();
    }
}
