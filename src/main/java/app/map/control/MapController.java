package app.map.control;

import android.location.Location;

import app.bounds.BoundsFilter;
import app.geo.GeoPoint;
import app.map.geo.MapPosition;

/**
 * Controls the zoom, center position and location display of a map.
 */
public interface MapController {

    GeoPoint getCenterPoint();

    float getZoomLevel();

    float getZoomLevelMax();

    float getZoomLevelMin();

    MapPosition getMapPosition();

    BoundsFilter getMapDef();

    void redraw();

    /**
     * Replaces the value returned by getMapDef.
     */
    void setMapDef(BoundsFilter bounds, boolean ifNull, boolean animateIfNeeded);

    void setLocation(Location location, boolean isManualRequest);

    void animateToLocation(Location location, float zoomDelta);

    void setEnableMyLocation(boolean enableMyLocation);

    void clearOverlays();

    void reset();

    /** The screen stops showing the map for now. */
    void pause();

    /** The screen shows the map again. */
    void resume();
}
