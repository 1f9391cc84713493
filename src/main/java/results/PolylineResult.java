package results;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * What the map browser's visit loading (BackgroundTask kind 18) hands to the main thread: the
 * visits' marker options and the route line that joins them.
 */
public final class PolylineResult {
    public final ArrayList markers;
    public final PolylineOptions options;

    public PolylineResult(ArrayList markers, PolylineOptions options) {
        this.markers = markers;
        this.options = options;
    }

    /** A line needs two points at least. */
    public boolean hasRoute() {
        return options != null && options.getPoints().size() > 1;
    }
}
