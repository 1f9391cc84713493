package app.dates;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * Stored moments as date-times.
 */
public final class DateConversions {

    private DateConversions() {
    }

    /**
     * The moment of the epoch milliseconds at the offset; a null offset means the device's zone, as
     * a reminder time is shown to the user.
     */
    public static OffsetDateTime toOffsetDateTime(long epochMillis, ZoneOffset offset) {
        Instant instant = Instant.ofEpochMilli(epochMillis);
        return OffsetDateTime.ofInstant(instant, offset == null ? ZoneId.systemDefault() : offset);
    }
}
