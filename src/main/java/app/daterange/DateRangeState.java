package app.daterange;

import app.poi2.Poi;

import app.timing.Timestamps;

import java.time.OffsetDateTime;

/**
 * States of Date Range
 */
public final class DateRangeState extends Timestamps {
    /**
     * buildDateRange never sets this, so it stays null there.
     */
    public Poi trip;
    /** The stay's own check-in and check-out, when the state is built for an accommodation. */
    public OffsetDateTime accommodationStart, accommodationEnd;
}
