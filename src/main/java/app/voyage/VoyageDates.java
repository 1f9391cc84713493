package app.voyage;

import java.time.OffsetDateTime;

/**
 * The dates a voyage's map of destinations is laid out on: the voyage's first and last day, the
 * day number its first destination starts on, and the first and last day of the cruise being
 * shown (null when no cruise is).
 */
public final class VoyageDates {

    public OffsetDateTime[] dateRange;
    public int startDay;
    public OffsetDateTime[] cruiseDateRange;
}
