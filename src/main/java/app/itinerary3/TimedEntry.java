package app.itinerary3;

import android.app.Application;

import app.time.TimeUtils;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Super class of {@link TripEntry} and {@link DescribedEntry}.
 */
public abstract class TimedEntry {

    public final int itemId;

    public final int tripId;

    /**
     * Destination of the day the entry belongs to.
     */
    public final int dayDestination;

    public final int dayNumber;

    public final OffsetDateTime startTime;
    public final OffsetDateTime endTime;

    /**
     * destinationRefId is stored as dayDestination and position as dayNumber. Either time may be
     * null.
     */
    public TimedEntry(int itemId, int tripId, int destinationRefId,
                      int position,
                      OffsetDateTime startTime,
                      OffsetDateTime endTime
    ) {
        this.itemId = itemId;
        this.tripId = tripId;
        this.dayDestination = destinationRefId;
        this.dayNumber = position;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Describes the range between the start time and end time, or an empty string without dates.
     */
    public final String describeDates(Application application) {
        // Needs both times. A single start time still yields an empty string.
        if (this.hasDates()) {
            return app.util5.AppUtils.formatDateRange(startTime, endTime, false, application);
        }
        return "";
    }

    /**
     * Whether the start and end time are both set.
     *
     * @return {@literal true} if startTime and endTime are not null
     */
    public final boolean hasDates() {
        return startTime != null && endTime != null;
    }

    @Override
    public boolean equals(Object other) {
        // Requires the same runtime class. Times are compared as instants through
        // TimeUtils.isSameInstant.
        if (other != null && this.getClass() == other.getClass()) {
            TimedEntry subClass = (TimedEntry) other;
            return dayDestination == subClass.dayDestination
                    && dayNumber == subClass.dayNumber
                    && tripId == subClass.tripId
                    && itemId == subClass.itemId
                    && TimeUtils.isSameInstant(startTime, subClass.startTime)
                    && TimeUtils.isSameInstant(endTime, subClass.endTime);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                dayDestination, dayNumber, tripId, itemId, startTime, endTime);
    }
}
