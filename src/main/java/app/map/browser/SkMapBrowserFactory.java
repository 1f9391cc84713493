/*
 * Supplies a new SkMapBrowserFragment each time a map fragment is requested.
 */
package app.map.browser;

import app.map2.MapLoadFragment;
import app.map2.MapViewFragment;

public class SkMapBrowserFactory extends MapLoadFragment {
    @Override
    public final MapViewFragment createMapFragment() {
        return new SkMapBrowserFragment();
    }
}
