package app.itinerary3;

import java.time.OffsetDateTime;

/**
 * Any trip object, that extends {@link TimedEntry} and contains
 * additional data or details.
 */

public abstract class DescribedEntry extends TimedEntry {

    public final int subId;

    /**
     * JSON data of the entry.
     */
    public final String data;

    /**
     * Keeps subId and data. The ids, the day and the times go to TimedEntry, and data may be null.
     */
    public DescribedEntry(int id, int tripId, int subId, String data, int destinationRefId, int position, OffsetDateTime departTime, OffsetDateTime arrivalTime) {
        super(id, tripId, destinationRefId, position, departTime, arrivalTime);
        this.subId = subId;
        this.data = data;
    }
}
