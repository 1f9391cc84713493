package selection;

import app.poi2.Poi;

/**
 * A place picked on a map, with the pick mode and its index in the map's list.
 */
public final class PoiSelection {

    public final Poi poi;
    public final int mode;
    public final int index;

    public PoiSelection(Poi poi, int mode, int index) {
        this.poi = poi;
        this.mode = mode;
        this.index = index;
    }
}
