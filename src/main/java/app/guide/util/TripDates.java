/*
 * Plain holder of trip timing fields: start and end times and dates, day bounds, visible days, a
 * day index and times.
 */
package app.guide.util;

import java.time.LocalDate;
import java.time.LocalDateTime;

public final class TripDates {
    public LocalDateTime endTime;
    public LocalDate startDate;
    public LocalDate endDate;
    public int firstDay;
    public int lastDay;
    public int visibleDays;
    public int dayIndex;
    public LocalDateTime startTime;
    public LocalDateTime[] dayTimes;
}
