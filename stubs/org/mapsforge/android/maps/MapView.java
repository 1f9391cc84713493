package org.mapsforge.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for mapsforge's MapView of the org.mapsforge.android.maps line (not served; newer
 * mapsforge uses other packages). The tile renderer is not rebuilt: the view draws no map. It
 * keeps its position (getMapViewPosition) and whether it is active, and holds the zoom controls
 * in mapZoomControls, so the map screen's own code runs.
 */
public class MapView extends FrameLayout {
    public final MapZoomControls mapZoomControls = new MapZoomControls();
    private final MapViewPosition mapViewPosition = new MapViewPosition(this);
    private boolean active = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapViewPosition getMapViewPosition() {
        return mapViewPosition;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Redraws the map after its position changed. */
    public void redrawTiles() {
        if (active) postInvalidate();
    }
}
