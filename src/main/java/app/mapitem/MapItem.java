package app.mapitem;

import app.mapview.AccommodationAdapter;
import app.model.AccommodationModel;

/**
 * An item that a map view shows at its model's place. Two items of the same kind stand for the
 * same place when their models have the same id, so an item made again replaces the old one in a
 * list.
 */
public class MapItem {
    public final AccommodationAdapter adapter;
    public final AccommodationModel model;

    public MapItem(AccommodationAdapter adapter, AccommodationModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((MapItem) other).model.id == model.id;
    }

    @Override
    public int hashCode() {
        return model.id;
    }
}
