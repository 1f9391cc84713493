package format;

import java.time.LocalDateTime;
import java.util.function.IntPredicate;

/** Tells the indices of the days that fall on the date's day. */
public final class SameDayFilter implements IntPredicate {
    private final LocalDateTime date;
    private final LocalDateTime[] days;

    public SameDayFilter(LocalDateTime date, LocalDateTime[] days) {
        this.date = date;
        this.days = days;
    }

    @Override
    public boolean test(int index) {
        return days[index] != null && days[index].toLocalDate().equals(date.toLocalDate());
    }
}
