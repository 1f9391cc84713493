/*
 * Adds mutable display fields (rank, position, sequence, label, detail, note) and a final lock
 * flag to TimedEntry, extending the inherited equals and hashCode with them.
 */
package app.itinerary3;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Trip object with display fields, extending {@link TimedEntry}.
 */

public abstract class TripEntry extends TimedEntry {

    public int rank;
    public int position;
    public int sequence;

    public String detail;
    public String label;

    public String note;

    /**
     * Whether the trip is locked.
     */
    public final boolean locked;

    /**
     * subId becomes the item id and voyageId the trip id; the position argument sets dayNumber,
     * not the mutable position field.
     */
    public TripEntry(int subId, int voyageId, int destinationRefId, int position, boolean locked,
              OffsetDateTime startTime, OffsetDateTime endTime) {
        super(subId, voyageId, destinationRefId, position, startTime, endTime);
        this.locked = locked;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && this.getClass() == other.getClass()) {
            if (!super.equals(other)) return false;
            TripEntry entry = (TripEntry) other;
            // The mutable fields take part in equals and hashCode, so changing one after storing
            // the entry in a hash-based collection changes its hash.
            return rank == entry.rank
                    && position == entry.position
                    && sequence == entry.sequence
                    && locked == entry.locked
                    && Objects.equals(label, entry.label)
                    && Objects.equals(detail, entry.detail)
                    && Objects.equals(note, entry.note);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(),
                rank,position, sequence,
                label, detail, note, locked);
    }

}
