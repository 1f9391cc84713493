package app.map.view;

import app.map.overlay.OverlayEntry;
import app.mapview.AccommodationAdapter;
import app.model.AccommodationModel;

/**
 * A browse map entry for one single place: its marker shows the place's title, and a tap on it
 * opens the place.
 */
public final class TitleStyle extends OverlayEntry {
    public TitleStyle(AccommodationAdapter adapter, AccommodationModel model) {
        super(adapter, model);
    }
}
