/*
 * Holds start, end, creation and update times as offset date-times.
 */
package app.timing;

import java.time.OffsetDateTime;

public class Timestamps {

    public OffsetDateTime startTime, endTime, createdTime, updatedTime;
}
