package tools;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * Day arithmetic of the trip planner and the date pickers: days as the pickers give them (UTC
 * midnights in milliseconds), and times compared by their calendar day.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** The UTC midnight of the day in epoch milliseconds, as material's date picker counts days. */
    public static long toMillis(LocalDate date) {
        return date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** Whether both times fall on the same calendar day, each at its own offset. */
    public static boolean isSameDay(OffsetDateTime first, OffsetDateTime second) {
        return first.toLocalDate().isEqual(second.toLocalDate());
    }

    /** The day of date at the time of day and offset of reference, so that whole days lie between them. */
    public static OffsetDateTime alignTo(OffsetDateTime date, OffsetDateTime reference) {
        return date.toLocalDate().atTime(reference.toLocalTime()).atOffset(reference.getOffset());
    }
}
