package app.platform;

import android.os.Build;

/** What the Android release on which the app runs allows. */
public final class PlatformInfo {
    private PlatformInfo() {
    }

    /** Android 12 (S) or a later release. */
    public static boolean isAndroidSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
