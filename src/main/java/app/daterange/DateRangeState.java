package app.daterange;

import app.poi2.Poi;

import app.timing.Timestamps;

/**
 * States of Date Range
 */
public final class DateRangeState extends Timestamps {
    /**
     * buildDateRange never sets this, so it stays null there.
     */
    public Poi trip;
}
