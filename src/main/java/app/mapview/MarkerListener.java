package app.mapview;

import app.mapitem.MapItem;
import app.model.AccommodationModel;

/**
 * Told by a map view about its markers: a tapped marker gets its style, a closed balloon gives
 * the map back, and the zoom level changed.
 */
public interface MarkerListener {
    void applyStyle(MapItem mapItem, AccommodationModel accommodationModel, MarkerStyle markerStyle);

    void enableMap(AccommodationModel accommodationModel);

    void onZoomChanged(int zoom);
}
