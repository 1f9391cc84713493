package app.trip;

/**
 * The periods of a trip's day that visits are planned in (ZPERIODTYPE), with the hours each covers:
 * the whole day, morning, afternoon and evening, and the accommodation the day ends at. A place is
 * open in a period when its opening hours meet those hours.
 */
public enum TripItemType {
    DAY(1, 0, 24),
    MORNING(2, 8, 12),
    AFTERNOON(3, 12, 18),
    EVENING(4, 18, 24),
    ACCOMMODATION(5, 0, 24);

    public final int id;
    /** The hours the period starts and ends at. */
    public final int startPeriod;
    public final int endPeriod;

    TripItemType(int id, int startPeriod, int endPeriod) {
        this.id = id;
        this.startPeriod = startPeriod;
        this.endPeriod = endPeriod;
    }

    /** The period of that id; null for an id none has. */
    public static TripItemType valueOf(int id) {
        for (TripItemType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    /** The accommodation's visits are listed under no period header. */
    public static boolean isHidden(int id) {
        return id == ACCOMMODATION.id;
    }

    public static boolean isNotHidden(int id) {
        return !isHidden(id);
    }

    /** The whole day's visits get a header without a title, a gap before them. */
    public static boolean isInvisible(int id) {
        return id == DAY.id;
    }
}
