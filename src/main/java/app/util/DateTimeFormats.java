package app.util;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The date formats of the app's server.
 */
public final class DateTimeFormats {
    private static final DateTimeFormatter API = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    private DateTimeFormats() {
    }

    /** Date and time as the server's API writes them, e.g. "2025-03-01 14:05:00". */
    public static DateTimeFormatter apiFormatter() {
        return API;
    }
}
