/*
 * Mutable holder pairing an enabled flag and a count with a timestamp.
 */
package app.model;

import java.time.OffsetDateTime;

public final class SyncState {
    public boolean enabled;
    public int count;
    public OffsetDateTime timestamp;
}
