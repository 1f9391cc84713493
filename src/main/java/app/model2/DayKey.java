package app.model2;

import java.time.LocalDate;
import java.util.Objects;

/**
 * A journal day; two days are the same day when their dates match, whatever journal share holds
 * them.
 */
public final class DayKey {

    public final LocalDate date;
    public int shareId;

    public DayKey(LocalDate date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DayKey && Objects.equals(date, ((DayKey) other).date);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(date);
    }
}
