package app.model;

/** When an opening-hours rule applies: on one date, all year, or for a period between two dates. */
public enum RangeType {
    ON_DATE("on_date"),
    ALL_YEAR("all_year"),
    FOR_PERIOD("for_period");

    public final String name;

    RangeType(String name) {
        this.name = name;
    }

    /** The type stored under this name, in any case; null for a name of no type. */
    public static RangeType valueOfName(String name) {
        for (RangeType type : values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
