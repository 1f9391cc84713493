package app.mapview;

import app.mapitem.MapItem;
import app.model.AccommodationModel;

/**
 * The marker of the place a map screen shows, kept last in the map's marker overlay.
 */
public final class PoiMarker extends MapItem {
    public PoiMarker(AccommodationAdapter adapter, AccommodationModel model) {
        super(adapter, model);
    }
}
