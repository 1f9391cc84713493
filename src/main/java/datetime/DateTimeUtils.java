package datetime;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * Epoch seconds as date-times, the spans between date-times, and the end of a day.
 */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /** The moment of the epoch seconds at the offset; a null offset means UTC. */
    public static OffsetDateTime toOffsetDateTime2(long epochSeconds, ZoneOffset offset) {
        return OffsetDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), offset == null ? ZoneOffset.UTC : offset);
    }

    /** The UTC date and time of the epoch seconds. */
    public static LocalDateTime epochToLocalDateTime(long epochSeconds) {
        return LocalDateTime.ofEpochSecond(epochSeconds, 0, ZoneOffset.UTC);
    }

    /** The local date-times placed at UTC; a null array or entry stays null. */
    public static OffsetDateTime[] toOffsetDateTimes(LocalDateTime[] dateTimes) {
        if (dateTimes == null) return null;
        OffsetDateTime[] result = new OffsetDateTime[dateTimes.length];
        for (int i = 0; i < dateTimes.length; i++) {
            result[i] = dateTimes[i] == null ? null : dateTimes[i].atOffset(ZoneOffset.UTC);
        }
        return result;
    }

    public static Duration durationBetween(OffsetDateTime start, OffsetDateTime end) {
        return Duration.between(start, end);
    }

    public static Duration durationBetween(LocalDateTime start, LocalDateTime end) {
        return Duration.between(start, end);
    }

    /** From now until the moment; negative once it has passed. */
    public static Duration durationUntil(OffsetDateTime dateTime) {
        return Duration.between(OffsetDateTime.now(dateTime.getOffset()), dateTime);
    }

    /** The last second of the day. */
    public static LocalDateTime endOfDay(LocalDateTime dateTime) {
        return dateTime.toLocalDate().atTime(23, 59, 59);
    }

    public static OffsetDateTime endOfDay(OffsetDateTime dateTime) {
        return dateTime.toLocalDate().atTime(23, 59, 59).atOffset(dateTime.getOffset());
    }

    /** The later of the two; a null one gives the other. */
    public static LocalDateTime maxDateTime(LocalDateTime a, LocalDateTime b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.isAfter(b) ? a : b;
    }

    public static long currentEpochSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The local date-time placed at the offset; a null offset means UTC. */
    public static OffsetDateTime toOffsetDateTime2(LocalDateTime dateTime, ZoneOffset offset) {
        return dateTime == null ? null : dateTime.atOffset(offset == null ? ZoneOffset.UTC : offset);
    }

    /** The current date and time in UTC. */
    public static LocalDateTime nowUtcDateTime() {
        return LocalDateTime.now(ZoneOffset.UTC);
    }

    /** True when value lies from start to end, both included; false when any is null. */
    public static boolean isBetweenInclusive(LocalDateTime value, LocalDateTime start, LocalDateTime end) {
        return value != null && start != null && end != null && !value.isBefore(start) && !value.isAfter(end);
    }

    /** The later of the two; a null one gives the other. */
    public static OffsetDateTime maxOffsetDateTime(OffsetDateTime a, OffsetDateTime b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.isAfter(b) ? a : b;
    }
}
