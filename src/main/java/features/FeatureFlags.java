package features;

import compat.VersionUtils;

/**
 * The platform features that settings show options for: notifications are a permission the user
 * grants from Android 13 (Tiramisu) on, so the notification option shows only there.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return VersionUtils.isAndroidTiramisuOrLater();
    }
}
