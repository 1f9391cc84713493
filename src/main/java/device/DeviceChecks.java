package device;

/** What the device last saw of the journal's sync: JournalFragment tells it when a sync chain succeeded. */
public final class DeviceChecks {
    /** When the last journal sync succeeded, in milliseconds; 0 before any. */
    public static volatile long lastSyncSucceededAt;

    private DeviceChecks() {
    }

    public static void notifySyncSucceeded() {
        lastSyncSucceededAt = System.currentTimeMillis();
    }
}
