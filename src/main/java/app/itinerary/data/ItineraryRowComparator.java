package app.itinerary.data;

import android.util.SparseArray;

import java.time.OffsetDateTime;
import java.util.Comparator;

import app.itinerary.rows.ItineraryRow;
import app.itinerary3.TimedEntry;
import app.itinerary3.TripEntry;

/**
 * The itinerary's display order: the header rows first, in the order they were added; then by day
 * (a connecting leg on the day of the flight it continues, a day-based trip's rows kept within its
 * days firstDay..lastDay), by start time (none last), by rank and by key.
 */
public final class ItineraryRowComparator implements Comparator<ItineraryRow> {

    public final SparseArray<ItineraryRow> transitRows;
    public final int firstDay;
    public final int lastDay;
    public final boolean dayBased;

    public ItineraryRowComparator(SparseArray<ItineraryRow> transitRows, int firstDay, int lastDay, boolean dayBased) {
        this.transitRows = transitRows;
        this.firstDay = firstDay;
        this.lastDay = lastDay;
        this.dayBased = dayBased;
    }

    @Override
    public int compare(ItineraryRow a, ItineraryRow b) {
        if (a.isHeader() || b.isHeader()) {
            return Boolean.compare(!a.isHeader(), !b.isHeader());
        }
        int byDay = Integer.compare(day(a), day(b));
        if (byDay != 0) {
            return byDay;
        }
        int byTime = compareTimes(start(a), start(b));
        if (byTime != 0) {
            return byTime;
        }
        int byRank = Integer.compare(rank(a), rank(b));
        return byRank != 0 ? byRank : Integer.compare(a.key, b.key);
    }

    public int day(ItineraryRow row) {
        ItineraryRow parent = row.transit != null ? transitRows.get(row.parentKey()) : null;
        int day = parent != null ? parent.sortIndex : row.sortIndex;
        return dayBased ? Math.max(firstDay, Math.min(lastDay, day)) : day;
    }

    private static OffsetDateTime start(ItineraryRow row) {
        TimedEntry entry = row.entry();
        return entry != null ? entry.startTime : null;
    }

    private static int rank(ItineraryRow row) {
        TimedEntry entry = row.entry();
        return entry instanceof TripEntry ? ((TripEntry) entry).rank : 0;
    }

    private static int compareTimes(OffsetDateTime a, OffsetDateTime b) {
        if (a == null || b == null) {
            return Boolean.compare(a == null, b == null);
        }
        return a.compareTo(b);
    }
}
