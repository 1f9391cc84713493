package app.map.overlay;

import app.mapitem.MapItem;
import app.mapview.AccommodationAdapter;
import app.model.AccommodationModel;

/**
 * A place of the browse map, with the number of places it stands for in its model's count.
 */
public class OverlayEntry extends MapItem {
    public OverlayEntry(AccommodationAdapter adapter, AccommodationModel model) {
        super(adapter, model);
    }
}
