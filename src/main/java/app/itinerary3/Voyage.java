/*
 * Base for voyage-based trip entries, adding travel type, cruise and main-trip flags, a
 * safety-score flag and mutable title, subtitle and safety fields to TripEntry. Its three
 * constructors fill these from a VisitDay, from cursor columns, or from fixed values. equals and
 * hashCode compare the voyage fields plus title and subtitle, but not safetyName or safetySymbol.
 */
package app.itinerary3;

import android.database.Cursor;

import app.cursor.CursorReader;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Base trip type that contains all shared fields required to create a
 * Voyage.
 */

public abstract class Voyage extends TripEntry {

    public final int voyageTripId;
    public final boolean isCruise, isMainTrip;

    /**
     * Travel type of the voyage, 1 when the row has none; 3 marks a cruise.
     */
    public final int travelType;

    public String title;

    public String subtitle;

    public final boolean hasSafetyScores;

    /** The safety scores' ancillary (its name and symbol) that the day's row offers, when it has scores. */
    public String safetyName;
    public String safetySymbol;

    /**
     * Takes travel type and voyage trip id from the given day.
     */
    public Voyage(int tripId, int itemId, int destinationRefId, int position, boolean locked,
                  OffsetDateTime start, OffsetDateTime end, VisitDay day) {
        // Arguments here come in trip id, item id order, the reverse of the cursor constructor; a
        // day travel type of 3 marks a cruise, any other type counts as main trip, and safety
        // scores are never set.
        super(itemId, tripId, destinationRefId, position, locked, start, end);

        this.travelType = day.travelType;
        this.voyageTripId = day.voyageTripId;
        this.isCruise = 3 == travelType;
        this.isMainTrip = !isCruise;
        this.hasSafetyScores = false;
    }

    public Voyage(int itemId, int tripId, int destinationRefId, int position, boolean locked,
                  OffsetDateTime start, OffsetDateTime end, boolean hasSafetyScores, Cursor cursor) {
        super(itemId, tripId, destinationRefId, position, locked, start, end);

        final int travelType = CursorReader.getIntColumn("ZVOYAGE_ZTRAVELTYPE", cursor);

        this.travelType = travelType == -1 ? 1 : travelType;
        this.voyageTripId = CursorReader.getIntColumn("ZVOYAGE_ZIDMTRIP", cursor);
        this.isCruise = 3 == this.travelType;
        // A row is the main trip only when its main-trip column is positive and it is not a
        // cruise.
        this.isMainTrip = CursorReader.getIntColumn("ZDS_ZMAINTRIP", cursor) > 0
                && !isCruise;

        // Safety scores are flagged only when the argument is false, the entry is not the main
        // trip and the column equals 1. Example: a secondary trip with column 1 and argument false
        // gets true, while passing true always gives false.
        this.hasSafetyScores = !hasSafetyScores && !isMainTrip
                && 1 == CursorReader.getIntColumn("ZTIDES_ZHASSAFETYSCORES", cursor);
    }

    public Voyage(int dayId, int apiId, OffsetDateTime start, OffsetDateTime end, int voyageTripId, boolean locked) {
        // Uses fixed negative item and trip ids, with dayId as day destination and apiId as day
        // number, and yields a non-cruise main trip of type 1 without safety scores.
        super(-570, -578, dayId, apiId, locked, start, end);

        this.voyageTripId = voyageTripId;

        this.isCruise = false;
        this.isMainTrip = true;
        this.travelType = 1;
        this.hasSafetyScores = false;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && this.getClass() == other.getClass()) {
            if (!super.equals(other)) return false;
            Voyage voyage = (Voyage) other;
            return voyageTripId == voyage.voyageTripId
                    && isMainTrip == voyage.isMainTrip
                    && isCruise == voyage.isCruise
                    && travelType == voyage.travelType
                    && hasSafetyScores == voyage.hasSafetyScores
                    && Objects.equals(title, voyage.title)
                    && Objects.equals(subtitle, voyage.subtitle);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), voyageTripId, isMainTrip,
                isCruise, travelType, hasSafetyScores, title, subtitle);
    }
}
