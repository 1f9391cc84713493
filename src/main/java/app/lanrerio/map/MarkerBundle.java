/*
 * Carries one load's markers from loadData to onDataLoaded, plus the preselected score's options,
 * null when no row matched.
 */
package app.lanrerio.map;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class MarkerBundle {
    public final ArrayList markers;
    public final MarkerOptions options;

    public MarkerBundle(ArrayList markers,
            MarkerOptions options) {
        this.markers = markers;
        this.options = options;
    }

}
