/*
 * Builds one itinerary accommodation entry from a joined database cursor row, passing the trip,
 * day, stay dates and lock state up to TripEntry and TimedEntry. The constructor first derives
 * display text (date range, title, trimmed address). It then parses a packed check string into a
 * check time, a note, an adjusted checkout instant and coordinates. A location is kept only when
 * the coordinates pass TravelHelper.isValidLatLng and the current time falls in the window around
 * the stay.
 */
package app.itinerary3;

import android.app.Application;
import android.database.Cursor;
import android.location.Location;

import app.cursor.CursorReader;
import app.deeplink.TripInfo;
import app.geo.GeoPoint;
import app.location.worker.TravelHelper;
import app.poi2.Poi;
import app.support2.AppUtils2;
import app.time.TimeUtils;
import app.util.AppUtils;

import com.velbevik.dao.model.container.travel.TravelRole;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Objects;

public final class Accommodation extends TripEntry {

    public final Location location;

    public LocalTime checkTime;
    public String checkNote = "";

    /**
     * Travel type of the voyage, 1 when the row has none.
     */
    public final int travelType;

    public final int voyageId, userPoiId, poiId;
    public final int destinationId;
    public final boolean hasLocation;

    public final boolean mainTrip;

    public final String address, dateRange, title;

    /** The guide sku of its destination's city, through which a tap opens its place (blank: none). */
    public final String cityName;

    public Accommodation(Application application, Cursor cursor, TripInfo trip) {
        // The lock flag is true only when trip info is given and TravelRole.isLocked reports its
        // role as locked, so a null trip yields an unlocked entry; start and end come from epoch
        // columns converted to UTC date-times.
        super(CursorReader.getIntColumn("_id", cursor),
                CursorReader.getIntColumn("ZTI_R_ZIDM", cursor),
                CursorReader.getIntColumn("ZTIACC_ZDAYDESTINATION", cursor),
                CursorReader.getIntColumn("ZTIACC_ZDAYNUMBER", cursor),
                null != trip && TravelRole.isLocked(trip.role),
                AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZTIACC_ZSTARTDATE", cursor)),
                AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZTIACC_ZENDDATE", cursor))
        );
        final OffsetDateTime checkinTime = this.startTime;
        OffsetDateTime checkoutTime = this.endTime;

        final int travelType = CursorReader.getIntColumn("ZVOYAGE_ZTRAVELTYPE", cursor);
        // A value of -1 from the cursor is mapped to travel type 1.
        this.travelType = travelType == -1 ? 1 : travelType;
        this.voyageId = CursorReader.getIntColumn("ZVOYAGE_ZIDMTRIP", cursor);
        this.mainTrip = CursorReader.getIntColumn("ZDS_ZMAINTRIP", cursor) > 0;
        this.destinationId = CursorReader.getIntColumn("ZTIACC_ZDESTINATIONID", cursor);
        this.cityName = CursorReader.getStringColumn("ZTIDES_ZGUIDESKU", cursor);
        // rank is the mutable TripEntry field, which this constructor sets to 10 for each
        // accommodation.
        this.rank = 10;
        this.userPoiId = CursorReader.getIntColumn("ZTIACC_ZUSER_POI", cursor);
        this.poiId = CursorReader.getIntColumn("ZTIACC_ZPOI_ID", cursor);
        // dateRange is built from the row's start and end before the packed data can move the
        // checkout, so a custom checkout time changes the location window but not the displayed
        // range. Equal instants show one long date-time, a start without an end shows that start
        // alone, and no start gives an empty string.
        if (hasDates()) {
            if (TimeUtils.isSameInstant(checkinTime, checkoutTime)) {
                this.dateRange = checkinTime.format(AppUtils.getLongDateTimeFormatter(application));
            } else{
                this.dateRange = app.util5.AppUtils.formatDateRange(checkinTime, checkoutTime, false, application);
            }
        } else {
            this.dateRange = null != checkinTime
                    ? checkinTime.format(AppUtils.getLongDateTimeFormatter(application)) : "";
        }

        String tripName = CursorReader.getStringColumn("ZDS_ZNAME", cursor);
        if (AppUtils.isBlank(tripName)) {
            // tripName not found, fallback to destination
            this.title = CursorReader.getStringColumn("ZTIDES_ZNAME", cursor);
        } else {
            this.title = tripName;
        }

        this.address = Poi
                .getFirstSplitValue("ZTIACC_ZADDRESS", cursor).trim();

        // the location is only offered from 24 hours before check-in until check-out
        double hoursUntilCheckin = TimeUtils.durationUntil(checkinTime).toHours();

        String checkLocData = CursorReader.getStringColumn("ZTIACC_ZCHECK_LOC_DATA", cursor);
        Double latitude = null, longitude = null;
        if (!AppUtils.isBlank(checkLocData)) {
            // check time, check-out time, offset in hours, latitude, longitude, note
            String[] arr = checkLocData.split("---###---");
            // The packed fields are read only when the split gives exactly six parts; any other
            // count leaves checkTime null, checkNote empty and both coordinates null, so no
            // location is set.
            if (arr.length == 6) {
                if(!AppUtils.isBlank(arr[0]))
                this.checkTime = AppUtils2.parseLocalTime(arr[0]);
                if(!AppUtils.isBlank(arr[1]) && null != checkoutTime) {
                    LocalTime localTime = AppUtils2.parseLocalTime(arr[1]);
                    // The checkout keeps its date and offset but takes the parsed time of day, and
                    // a given offset then re-expresses it with withOffsetSameInstant, which keeps
                    // the instant. Example: checkout 00:00+00:00 with time 11:00 becomes
                    // 11:00+00:00, and offset "2" shows it as 13:00+02:00, the same moment; the
                    // int cast turns 5.5 into 5, and a non-numeric offset throws
                    // NumberFormatException out of the constructor.
                    checkoutTime = OffsetDateTime.of(checkoutTime.toLocalDate(), localTime, checkoutTime.getOffset());
                    if(!AppUtils.isBlank(arr[2])){
                        checkoutTime = checkoutTime.withOffsetSameInstant(ZoneOffset.ofHours(AppUtils.isBlank(arr[2]) ? 0 : (int) Double.parseDouble(arr[2])));
                    }
                }
                if (AppUtils.isBlank(arr[3]) || AppUtils.isBlank(arr[4])) {
                    longitude = latitude = null;
                } else {
                    // An unparsable coordinate falls back to -500, outside every latitude and
                    // longitude range, and is left for isValidLatLng to judge.
                    latitude = AppUtils.parseDoubleOrDefault(arr[3], -500.0);
                    longitude = AppUtils.parseDoubleOrDefault(arr[4], -500.0);
                }
                this.checkNote = AppUtils.nullToDefault(arr[5], "");
            }
        }

        // Without a checkout time the remaining hours count as 0, so the location can then be
        // offered only before check-in.
        double checkoutTimeUntil = null == checkoutTime ? 0 : TimeUtils.durationUntil(checkoutTime).toHours();

        final boolean isValidLatLng = (latitude != null && longitude != null) &&
                TravelHelper.isValidLatLng(latitude, longitude);
        // Both hour values come from Duration.toHours, which truncates toward zero. Example:
        // check-in 5 hours away shows the location, 30 hours away does not, and 40 minutes away
        // gives 0, so the second branch applies and needs the checkout at least a full hour ahead.
        if (isValidLatLng && ((hoursUntilCheckin > 0 && hoursUntilCheckin <= 24)
                || (hoursUntilCheckin <= 0 && checkoutTimeUntil > 0))) {
            this.location = GeoPoint.of(latitude, longitude).toLocation();
            this.hasLocation = true;
        } else {
            this.hasLocation = false;
            this.location = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Only an exact Accommodation can match; checkTime and cityName are left out here and in
        // hashCode.
        if (other != null && Accommodation.class == other.getClass()) {
            if (!super.equals(other)) return false;
            Accommodation acc = (Accommodation) other;
            return mainTrip == acc.mainTrip
                    && userPoiId == acc.userPoiId
                    && poiId == acc.poiId
                    && voyageId == acc.voyageId
                    && destinationId == acc.destinationId
                    && hasLocation == acc.hasLocation
                    && travelType == acc.travelType
                    && Objects.equals(address, acc.address)
                    && Objects.equals(dateRange, acc.dateRange)
                    && Objects.equals(title, acc.title)
                    && Objects.equals(location, acc.location)
                    && Objects.equals(checkNote, acc.checkNote);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal entries share a hash.
        return Objects.hash(super.hashCode(),
                address,
                dateRange,
                title,
                mainTrip, userPoiId, poiId, voyageId, destinationId, location, hasLocation, travelType, checkNote);
    }
}
