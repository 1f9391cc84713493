package app.model3;

import app.poi2.Poi;

import app.bounds.BoundsFilter;

/**
 * Holds two POIs together with a filter.
 */
public final class Triple {
    /** The first POI. */
    public final Poi first;
    /** The filter. */
    public final BoundsFilter second;
    /** The second POI. */
    public final Poi third;

    /**
     * Constructor.
     *
     * @param first  the first POI.
     * @param second the filter.
     * @param third  the second POI.
     */
    public Triple(final Poi first, final BoundsFilter second, final Poi third) {
        // Field names follow position, not meaning: second holds the filter and third holds the
        // second POI. No argument is checked for null.
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
