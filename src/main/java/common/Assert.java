package common;

import android.util.Log;

/**
 * Checks of the media session code: check stops on a state that must not happen, warn logs a call
 * that should not have come.
 */
public abstract class Assert {

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void warn(String message) {
        Log.w("MediaSession", message);
    }
}
