/*
 * Builds one transport leg of an itinerary from a single cursor row. Ids, JSON data and the UTC
 * start and end epochs go to the superclass, while the leg's cities, type and position are kept
 * here. The JSON data becomes a TripDetails whose arrival-time flag, location and address decide
 * which time, day-offset and within-day values get filled. All display text is computed once in
 * the constructor, so the object is a snapshot of the row and of the clock at creation. equals and
 * hashCode cover the same thirteen fields.
 */
package app.itinerary3;

import android.app.Application;
import android.database.Cursor;

import app.util.AppUtils;

import app.support2.AppUtils2;
import app.time.TimeUtils;

import app.location.worker.TravelHelper;

import app.deeplink.TripDetails;

import app.cursor.CursorReader;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

/**
 * A transport leg of an itinerary, read from a ZTITRA cursor row.
 */
public final class TransportSegment extends DescribedEntry {

    public final String startTimeText;
    public final String endTimeText;
    /** Set when the hours to the start lie in (0, 24]. */
    public final boolean isWithinDay;
    /** Departure time is known (drives whether start time is rendered). */
    public final boolean hasDepartureTime;
    public final int serverPosition;
    public final String transportType;
    public final String departureCity;
    public final String arrivalCity;
    public final TripDetails placeInfo;
    public final String label;
    public String durationText;

    /**
     * The cursor must already be on the wanted row; every value, including those also passed to
     * the superclass, is read from that current row.
     */
    public TransportSegment(Cursor cursor, Application application) {
        super(CursorReader.getInt("_id", cursor), CursorReader.getInt("ZTITRA_ZID", cursor), CursorReader.getInt("ZTI_R_ZIDM", cursor),
                CursorReader.getData("ZTITRA_ZDATA", cursor, application), CursorReader.getInt("ZTITRA_ZDAYDESTINATION", cursor), CursorReader.getInt("ZTITRA_ZDAYNUMBER", cursor),
                AppUtils2.epochToUtcDateTime(
                        CursorReader.getLong("ZTITRA_ZSTARTDATE", cursor)),
                AppUtils2.epochToUtcDateTime(
                        CursorReader.getLong("ZTITRA_ZENDDATE", cursor)));

        this.getClass().toString();
        serverPosition = CursorReader.getInt("ZTITRA_ZSERVER_POSITION", cursor);
        transportType = CursorReader.getString("ZTITRA_ZTRANSPORT_TYPE", cursor);
        departureCity = CursorReader.getString("ZTITRA_ZDEPARTURE_CITY", cursor);
        arrivalCity = CursorReader.getString("ZTITRA_ZARRIVAL_CITY", cursor);

        hasDepartureTime = CursorReader.getInt("ZTITRA_ZDEPARTURE_HAS_TIME", cursor) == 1;

        final int trip_index = CursorReader.getInt("ZTI_R_ZIDM", cursor);
        final String data = CursorReader.getData("ZTITRA_ZDATA", cursor, application);
        final OffsetDateTime startDatetime = AppUtils2.epochToUtcDateTime(
                CursorReader.getLong("ZTITRA_ZSTARTDATE", cursor));
        final OffsetDateTime endDatetime = AppUtils2.epochToUtcDateTime(
                CursorReader.getLong("ZTITRA_ZENDDATE", cursor));

        // The parsed data becomes the place details whose hasArrivalTime, location and address
        // steer the rest of this constructor.
        placeInfo = new TripDetails(trip_index, AppUtils.parseJsonSafe(data), true, application);
        label = describeDates(application);

        // The day difference is only shown when there is an arrival time and it is not zero.
        if (placeInfo.hasArrivalTime) {
            int days = (int) TimeUtils.daysBetweenDates(startDatetime, endDatetime);
            if (days != 0) {
                // durationText stays null when there is no arrival time or the day difference is
                // zero, so readers must handle null here.
                durationText = AppUtils.formatPlusDays(days, application);
            }
        }

        // Both times use the app's time formatter; a missing departure or arrival time yields an
        // empty string, never null.
        startTimeText = hasDepartureTime ? startDatetime.format(AppUtils.getTimeFormatter(application)) : "";
        endTimeText = placeInfo.hasArrivalTime ? endDatetime.format(AppUtils.getTimeFormatter(application)) : "";

        // Uses the offset-aware start date when one is stored, else the UTC start date.
        if ((placeInfo.location != null && TravelHelper.isValidLatLng(placeInfo.location.getLatitude(), placeInfo.location.getLongitude()))
                || !AppUtils.isBlank(placeInfo.address)) {
            // A malformed non-blank value makes OffsetDateTime.parse throw out of the constructor,
            // since nothing here catches it.
            final String startDateWithOffset = CursorReader.getString("ZTITRA_ZSTARTDATE_TZR", cursor);
            // Hours are fractional. For example, 24h59m exceeds 24 (not within a day), 30 minutes
            // gives 0.5 (within), and -30 minutes gives -0.5.
            final double diff = (AppUtils.isBlank(startDateWithOffset)
                    ? TimeUtils.durationUntil(startDatetime).toMillis()
                    : TimeUtils.durationUntil(OffsetDateTime.parse(startDateWithOffset, DateTimeFormatter.ISO_DATE_TIME)).toMillis()) / 3600000.0;
            // At the boundaries, exactly 24.0 hours counts as within a day, while 0 or a start
            // already passed does not.
            isWithinDay = diff > 0 && diff <= 24;
        } else {
            // Without a valid coordinate pair or a non-blank address the flag is false, however
            // near the start is.
            isWithinDay = false;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        TransportSegment that = (TransportSegment) obj;
        // Because isWithinDay depends on the clock, two segments read from the same row at
        // different times can compare unequal.
        return hasDepartureTime == that.hasDepartureTime && subId == that.subId && isWithinDay == that.isWithinDay && Objects.equals(serverPosition, that.serverPosition) && Objects.equals(transportType, that.transportType) && Objects.equals(data, that.data) && Objects.equals(placeInfo, that.placeInfo) && Objects.equals(durationText, that.durationText) && Objects.equals(label, that.label) && Objects.equals(departureCity, that.departureCity) && Objects.equals(arrivalCity, that.arrivalCity) && Objects.equals(startTimeText, that.startTimeText) && Objects.equals(endTimeText, that.endTimeText);
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields equals compares; durationText is mutable, so changing it
        // alters the hash of a segment already held in a hash-based collection.
        return Objects.hash(hasDepartureTime, subId,
                transportType, data,
                placeInfo, durationText,
                label, isWithinDay,
                serverPosition, departureCity,
                arrivalCity, startTimeText,
                endTimeText);
    }

}
