package calendar;

import java.util.Objects;

/**
 * One tab of the itinerary's day strip: the day's place in the trip, its date (the day of the
 * month, or "Day" on a template trip) and its day (the weekday, or the day's number).
 */
public final class DateItem {

    public final int index;
    public String date;
    public String day;

    public DateItem(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DateItem)) return false;
        DateItem that = (DateItem) other;
        return index == that.index && Objects.equals(date, that.date) && Objects.equals(day, that.day);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, date, day);
    }
}
