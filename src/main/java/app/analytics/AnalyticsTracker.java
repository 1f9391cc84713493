package app.analytics;

/**
 * Whether the guide's screens report their analytics; the settings turn it off while they load a
 * guide.
 */
public final class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public volatile boolean enabled = true;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) instance = new AnalyticsTracker();
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
