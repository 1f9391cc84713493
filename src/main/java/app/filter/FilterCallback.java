package app.filter;

/**
 * What a filter bar's card click reports to: the map fragment (value) and its kind, 2 for a
 * BaseMapFragment and any other for a BalloonMapFragment (ActionClickListener posts the load for it).
 */
public final class FilterCallback {
    public final Object value;
    public final int kind;

    public FilterCallback(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
