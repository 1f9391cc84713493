package features;

/**
 * Features that the app turns on while it runs; settings show their options only while on.
 */
public final class FeatureFlags {

    private static volatile boolean enabled;

    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
