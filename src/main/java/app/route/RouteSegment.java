package app.route;

import java.time.LocalDateTime;

/**
 * One stay booked at a place: its dates and check-in and check-out times (the calendar event)
 * and the texts of the share message, in the order TripUtils.buildRouteText writes them.
 */
public final class RouteSegment {
    public LocalDateTime startDate;
    public LocalDateTime endDate;
    public String startTime;
    public String endTime;
    /** The check-in date. */
    public String lead;
    /** The check-out date. */
    public String trailing;
    /** The booking's name. */
    public String place;
    /** The number of nights. */
    public String detail;
    public String reservation;
    public String roomType;
    public String note;
    /** The hotel chain's code. */
    public String code;
    /** The benefits of the booking. */
    public String extraA;
    /** Its cancellation conditions. */
    public String extraB;
}
