/*
 * Holds a static table indexed by `DayOfWeek` ordinal. Each entry is that day's 1-based position
 * in a week that starts on Sunday, and the table is filled once when the class initializes.
 */
package app.poi2;

import java.time.DayOfWeek;

/**
 * Maps each day to its position in a week starting on Sunday (1 to 7).
 */
public abstract class DayOfWeekSwitchMap {
    /**
     * The array is sized from `DayOfWeek.values()`, so every ordinal has a slot, and a slot that
     * is never assigned reads 0.
     */
    public static final int[] $SwitchMap$java$time$DayOfWeek = new int[DayOfWeek.values().length];

    static {
        // Each assignment has its own try, so a `NoSuchFieldError` for one constant leaves only
        // that slot at 0. For example, MONDAY has ordinal 0 and gets 2, and SUNDAY has ordinal 6
        // and gets 1.
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.SUNDAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.MONDAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.TUESDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.WEDNESDAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.THURSDAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.FRIDAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.SATURDAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
