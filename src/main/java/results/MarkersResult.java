package results;

import java.util.ArrayList;

/**
 * What the offline map browser's visit loading (BackgroundTask kind 20) hands to the map's
 * thread: the visits' annotations, those no visit matches still flagged obsolete, and the route's
 * coordinates in visit order.
 */
public final class MarkersResult {
    public final ArrayList markers;
    public final ArrayList coordinates;

    public MarkersResult(ArrayList markers, ArrayList coordinates) {
        this.markers = markers;
        this.coordinates = coordinates;
    }
}
