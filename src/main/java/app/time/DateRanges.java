package app.time;

import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Day arithmetic on the date ranges of a trip.
 */
public abstract class DateRanges {

    /**
     * The index of date's day within the days of first to last, counted from 0 on first's day and
     * kept within the range: a date before first gives 0, a date after last gives the index of
     * last's day. Days are compared in first's offset, at the start of each day.
     */
    public static int countDaysBetween(final OffsetDateTime date, final OffsetDateTime first, final OffsetDateTime last) {
        OffsetDateTime firstDay = first.truncatedTo(ChronoUnit.DAYS);
        long lastIndex = ChronoUnit.DAYS.between(firstDay,
                last.withOffsetSameInstant(first.getOffset()).truncatedTo(ChronoUnit.DAYS));
        long index = ChronoUnit.DAYS.between(firstDay,
                date.withOffsetSameInstant(first.getOffset()).truncatedTo(ChronoUnit.DAYS));
        return (int) Math.max(0, Math.min(index, Math.max(0, lastIndex)));
    }
}
