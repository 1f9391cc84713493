package app.time;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

/**
 * Day arithmetic of the itinerary: days and durations between two times, the start of a day, a
 * day's place among the trip's days and whether it lies in a range.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static Duration durationBetween(OffsetDateTime start, OffsetDateTime end) {
        return Duration.between(start, end);
    }

    /** The days from start to end, with their fraction: 36 hours give 1.5. */
    public static double daysBetween(OffsetDateTime start, OffsetDateTime end) {
        return Duration.between(start, end).toMillis() / 86_400_000.0;
    }

    /** Midnight of the same day, at the same offset; null stays null. */
    public static OffsetDateTime startOfOffsetDay(OffsetDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().atStartOfDay().atOffset(dateTime.getOffset());
    }

    /** Midnight of the same day; null stays null. */
    public static LocalDateTime startOfLocalDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().atStartOfDay();
    }

    /** The earlier of the two; a null one gives the other. */
    public static OffsetDateTime minOffsetDateTime(OffsetDateTime a, OffsetDateTime b) {
        if (a == null) {
            return b;
        }
        return b == null || a.isBefore(b) ? a : b;
    }

    /** True when the time lies between first and last, both included. */
    public static boolean isWithin(OffsetDateTime time, OffsetDateTime first, OffsetDateTime last) {
        return !time.isBefore(first) && !time.isAfter(last);
    }

    /** The index of the day among days that falls on the same date; -1 when none does. */
    public static int findOffsetDayIndex(OffsetDateTime day, OffsetDateTime[] days) {
        if (day == null || days == null) {
            return -1;
        }
        for (int i = 0; i < days.length; i++) {
            if (days[i] != null && days[i].toLocalDate().isEqual(day.toLocalDate())) {
                return i;
            }
        }
        return -1;
    }
}
