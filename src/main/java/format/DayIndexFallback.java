package format;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.function.Supplier;

/**
 * The day number of a date that none of the days falls on: the whole days from the first day to
 * it (negative before it), moved by the offset; 0 without days.
 */
public final class DayIndexFallback implements Supplier<Integer> {
    private final LocalDateTime[] days;
    private final LocalDateTime date;
    private final int offset;

    public DayIndexFallback(LocalDateTime[] days, LocalDateTime date, int offset) {
        this.days = days;
        this.date = date;
        this.offset = offset;
    }

    @Override
    public Integer get() {
        if (days == null || days.length == 0 || days[0] == null) {
            return 0;
        }
        return (int) ChronoUnit.DAYS.between(days[0].toLocalDate(), date.toLocalDate()) + offset;
    }
}
