package app.map;

/**
 * What a map screen is opened for; the id is what the settings and a screen's arguments keep.
 */
public enum MapMode {
    EXPLORATION(0),
    STREETS(1),
    ROUTE(2),
    LOCATE_POI(3),
    LOCATE_POI_PICTURE(4),
    LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_AROUND_ME(5),
    READ_ONLY(6),
    TRIP_JOURNAL(7);

    public final int id;

    MapMode(int id) {
        this.id = id;
    }

    /** The mode of an id, or null for an id no mode has (such as -1, the cleared setting). */
    public static MapMode valueOf(int id) {
        for (MapMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return null;
    }
}
