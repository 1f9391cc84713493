package app.sort;

import java.time.OffsetDateTime;
import java.util.Comparator;

import app.poi2.Poi;

/**
 * Orders places for a list mode. Mode 9, the places open in a period, puts the place that opens
 * first at the top; a place without an open day goes last.
 */
public final class ModeComparator implements Comparator<Poi> {

    public final int mode;

    public ModeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Poi first, Poi second) {
        OffsetDateTime a = first.firstAvailableDate;
        OffsetDateTime b = second.firstAvailableDate;
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        return a.compareTo(b);
    }
}
