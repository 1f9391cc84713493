/*
 * Shared constants: two durations that both come to 3600 seconds, and a one-character delimiter
 * string.
 */
package app.util;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {
    public static final int CACHE_SECONDS = (int)TimeUnit.MINUTES.toSeconds(60L);
    public static final String DELIMITER = String.valueOf((char) Integer.parseInt("1003", 16));
    public static final int TIMEOUT_SECONDS = (int)TimeUnit.MINUTES.toSeconds(60L);
}
