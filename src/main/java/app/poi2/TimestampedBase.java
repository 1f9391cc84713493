/*
 * Adds an update time to a located point; getUpdatedAt substitutes the current moment when none is
 * set.
 */
package app.poi2;

import java.time.OffsetDateTime;

import app.geo.GeoPoint;

public abstract class TimestampedBase extends GeoPoint {
    public OffsetDateTime updatedAt;

    public final OffsetDateTime getUpdatedAt() {
        return updatedAt != null
                ? updatedAt
                : OffsetDateTime.now();
    }
}
