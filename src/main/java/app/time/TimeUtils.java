package app.time;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/** Times as the database stores them (epoch seconds, UTC) and the spans between them. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentEpochSeconds() {
        return Instant.now().getEpochSecond();
    }

    public static long currentTimestamp() {
        return currentEpochSeconds();
    }

    /** The epoch seconds of a time; -1 for none. */
    public static long toEpochSeconds(OffsetDateTime dateTime) {
        return dateTime == null ? -1L : dateTime.toEpochSecond();
    }

    /** The UTC time of epoch seconds; null for 0 or less, which stand for no time. */
    public static OffsetDateTime epochToUtcDateTime(long epochSeconds) {
        return epochSeconds <= 0 ? null : OffsetDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneOffset.UTC);
    }

    /** The epoch seconds of a UTC wall time; -1 for none. */
    public static long toEpochSeconds(LocalDateTime dateTime) {
        return dateTime == null ? -1L : dateTime.toEpochSecond(ZoneOffset.UTC);
    }

    /** The earlier of two times; the other one when either is null. */
    public static LocalDateTime minDateTime(LocalDateTime a, LocalDateTime b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return a.isBefore(b) ? a : b;
    }

    /** The start of today, UTC, in epoch seconds. */
    public static long todayEpochSeconds() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    /** Whole days from start to end: 5 days and some hours give 5; negative when end is first. */
    public static long daysBetweenOffsets(OffsetDateTime start, OffsetDateTime end) {
        return ChronoUnit.DAYS.between(start, end);
    }

    /** The time from now until the given time, negative once it is past. */
    public static Duration durationUntil(OffsetDateTime dateTime) {
        return Duration.between(OffsetDateTime.now(), dateTime);
    }

    /** Both null, or both the same instant whatever their offsets. */
    public static boolean isSameInstant(OffsetDateTime a, OffsetDateTime b) {
        return a == null ? b == null : b != null && a.isEqual(b);
    }

    /** Now in epoch seconds, as the rows' update times store it. */
    public static long now() {
        return currentEpochSeconds();
    }

    /** Now in UTC. */
    public static LocalDateTime nowDateTime() {
        return LocalDateTime.now(ZoneOffset.UTC);
    }

    /** Whether time lies in [start, end], both ends included. */
    public static boolean isBetween(LocalDateTime time, LocalDateTime start, LocalDateTime end) {
        return !time.isBefore(start) && !time.isAfter(end);
    }

    /** Whole days from start to end, as daysBetweenOffsets. */
    public static long daysBetweenDates(OffsetDateTime start, OffsetDateTime end) {
        return daysBetweenOffsets(start, end);
    }

    /** The start of today in UTC. */
    public static OffsetDateTime startOfTodayUtc() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().atOffset(ZoneOffset.UTC);
    }

    /** The locale of a language code such as "fr", "pt_BR" or "pt-BR"; null for a blank code. */
    public static Locale parseLocale(String code) {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        return Locale.forLanguageTag(code.trim().replace('_', '-'));
    }

    /** The locale of a language alone. */
    public static Locale localeForLanguage(String language) {
        return new Locale(language);
    }
}
