package app.util;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The date formats of the app's server.
 */
public final class DateTimeFormats {
    private static final DateTimeFormatter API = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** A day as the server writes it, e.g. "2025-03-01". */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ISO_LOCAL_DATE;

    private DateTimeFormats() {
    }

    /** Date and time as the server's API writes them, e.g. "2025-03-01 14:05:00". */
    public static DateTimeFormatter apiFormatter() {
        return API;
    }

    /** A local date and time in ISO form, e.g. "2025-03-01T14:05:00", as the forms send them. */
    public static DateTimeFormatter isoFormatter() {
        return DateTimeFormatter.ISO_LOCAL_DATE_TIME;
    }
}
