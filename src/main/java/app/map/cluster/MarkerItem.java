package app.map.cluster;

import app.util.AppUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A place's marker as the cluster manager keeps it, and as a click on it reaches the map screen.
 * The snippet holds the marker's fields separated by commas, the place's id first.
 */
public final class MarkerItem {
    public final MarkerOptions options;
    public final String snippet;

    public MarkerItem(MarkerOptions options) {
        this.options = options;
        this.snippet = options.getSnippet();
    }

    /** The place's id, or -1 when the snippet holds none. */
    public int getId() {
        return AppUtils.isBlank(snippet) ? -1 : AppUtils.parseIntOrMinusOne(snippet.split(",")[0]);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
