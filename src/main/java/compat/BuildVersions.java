package compat;

import android.os.Build;

/**
 * Which Android release the app runs on.
 */
public abstract class BuildVersions {

    public static boolean isAndroidSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
