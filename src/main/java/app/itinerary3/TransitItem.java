/*
 * Builds a transport leg entry from one cursor row and optional trip info: ids, raw data and the
 * converted start and end epochs go to the base entry, and the raw JSON is parsed into a
 * TripDetails that supplies title, location, route, layover and arrival-time flags. Time texts and
 * a plus-days label follow from the base dates and cursor flags. Further booleans mark check-in
 * availability, a leg starting within 24 hours, a premium code match and the verifly offer. equals
 * and hashCode share one set of twenty fields; serverPosition, the flight links, startOffset,
 * isPremium, needsVerifly, selected and the ancillary fields do not take part.
 */
package app.itinerary3;

import android.app.Application;
import android.database.Cursor;
import android.location.Location;

import app.api.SuggestionCodes;
import app.cursor.CursorReader;
import app.deeplink.TripDetails;
import app.deeplink.TripInfo;
import app.time.TimeUtils;
import app.util.AppUtils;
import app.util.BoundsFactory;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public final class TransitItem extends DescribedEntry {
    public String note;
    public String subtitle;
    public String label;
    public final TripDetails details;
    public final String title;
    public final Location location;
    public final String routeName;
    public final String departureCity;
    public final String arrivalCity;
    public final String durationText;
    public String durationLabel;
    public final String startTimeText;
    public final String endTimeText;
    public final String url;
    public int layoverMillis;
    public final boolean isPremium;
    public final OffsetDateTime startOffset;
    public final int nextFlightId;
    public final int prevFlightId;
    public String transportType;
    public boolean hasChecking;
    public boolean isShortTrip;
    public boolean selected;
    public final int serverPosition;
    // The health pass offer (the "verifly" ancillary) of an upcoming flight that is no layover; the
    // itinerary fills its partner code, symbol and name.
    public final boolean needsVerifly;
    public String apCode;
    public String ancillarySymbol;
    public String ancillaryName;
    // A connecting leg that leaves on the day its previous flight left.
    public boolean sameDayAsParent;

    public TransitItem(Application context, Cursor cursor, TripInfo tripInfo) {
        super(CursorReader.getInt("_id", cursor), CursorReader.getInt("ZTITRA_ZID", cursor),
                CursorReader.getInt("ZTI_R_ZIDM", cursor), CursorReader.getData("ZTITRA_ZDATA", cursor, context),
                CursorReader.getInt("ZTITRA_ZDAYDESTINATION", cursor), CursorReader.getInt("ZTITRA_ZDAYNUMBER", cursor),
                TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTITRA_ZSTARTDATE", cursor)),
                TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTITRA_ZENDDATE", cursor)));
        TransitItem.class.toString();
        // The same values feed the base entry and the time texts below.
        final int tripId = this.subId;
        final String data = this.data;
        final OffsetDateTime startDate = this.startTime;
        final OffsetDateTime endDate = this.endTime;
        this.serverPosition = CursorReader.getInt("ZTITRA_ZSERVER_POSITION", cursor);
        this.nextFlightId = CursorReader.getInt("ZTITRA_ZNEXT_FLIGHT_ID", cursor);
        this.prevFlightId = CursorReader.getInt("ZTITRA_ZPREV_FLIGHT_ID", cursor);
        // TripDetails receives the sub id and the parsed data, and the title, location and route
        // fields below are copied from it.
        this.details = new TripDetails(tripId, AppUtils.parseJsonSafe(data), true, context);
        this.title = this.details.title;
        this.location = this.details.location;
        this.routeName = this.details.routeName;
        // The icon code comes from the ZTITRA_ZTRANSPORT_TYPE column, but only when the details
        // report a non-blank transport type; otherwise transportType stays null.
        if (!AppUtils.isBlank(this.details.transportType)) {
            this.transportType = AppUtils.getVehicleIconCode(CursorReader.getString("ZTITRA_ZTRANSPORT_TYPE", cursor));
        }
        if (this.details.isLayover) {
            // The column holds seconds and is scaled to milliseconds, so 5400 becomes 5,400,000
            // (ninety minutes); legs that are not layovers keep 0.
            this.layoverMillis = CursorReader.getInt("ZTITRA_ZTO_LAYOVER_REMAINING_TIME", cursor) * 1000;
        }
        this.departureCity = AppUtils.nullToDefault(CursorReader.readString("ZTITRA_ZDEPARTURE_CITY", cursor), "");
        this.arrivalCity = AppUtils.nullToDefault(CursorReader.readString("ZTITRA_ZARRIVAL_CITY", cursor), "");
        // Only the value 1 counts as having a departure time; 0 or any other value means none.
        boolean hasDepartureTime = CursorReader.getInt("ZTITRA_ZDEPARTURE_HAS_TIME", cursor) == 1;
        // Only the start date is formatted, since the end is passed as null; legs without dates
        // get an empty text.
        this.durationText = this.hasDates() ? app.util5.AppUtils.formatDateRange(startDate, null, false, context) : "";
        if (this.details.hasArrivalTime) {
            // A difference of 0 leaves durationLabel null; any other count, for example 1, is
            // formatted by formatPlusDays.
            final int daysBetweenDates = (int) TimeUtils.daysBetweenDates(startDate, endDate);
            if (daysBetweenDates != 0) {
                this.durationLabel = AppUtils.formatPlusDays(daysBetweenDates, context);
            }
        }
        // Start and end times render with the same formatter, and each is empty when its time flag
        // is not set.
        this.startTimeText = hasDepartureTime ? startDate.format(AppUtils.getTimeFormatter(context)) : "";
        this.endTimeText = this.details.hasArrivalTime ? endDate.format(AppUtils.getTimeFormatter(context)) : "";
        this.url = CursorReader.getString("ZAIR_URL", cursor);
        // A null or empty column leaves startOffset null. Otherwise it must hold an ISO date-time
        // with offset. OffsetDateTime.parse throws on anything else, which aborts construction.
        final String startOffsetText = CursorReader.getString("ZTITRA_ZSTARTDATE_TZR", cursor);
        this.startOffset = AppUtils.isBlank(startOffsetText) ? null : OffsetDateTime.parse(startOffsetText, DateTimeFormatter.ISO_DATE_TIME);
        // Check-in needs trip info with checkinEnabled, a leg that is not a layover, a url, a
        // booking reference and a departure time; failing any of these leaves hasChecking false.
        if (tripInfo != null && tripInfo.checkinEnabled && !this.details.isLayover && !AppUtils.isBlank(this.url) && !AppUtils.isBlank(this.details.bookingReference)) {
            if (hasDepartureTime) {
                this.hasChecking = CursorReader.getInt("ZTITRA_ZHASCHECKING", cursor) == 1;
            }
        }
        // Only placed legs that start within the next 24 hours count as short trips
        if (!this.details.isLayover && (BoundsFactory.isValidLocation(this.location) || !AppUtils.isBlank(this.routeName))) {
            // Hours are fractional, so a leg 30 minutes away gives 0.5 and is flagged, while one
            // 24h59m away exceeds 24 and is not. Past legs give negative hours.
            double totalHours = ((this.startOffset == null) ? TimeUtils.durationUntil(startDate).toMillis() : TimeUtils.durationUntil(this.startOffset).toMillis()) / 3600000.0;
            if (totalHours > 0.0 && totalHours <= 24.0) {
                this.isShortTrip = true;
            }
        }
        // Disabled details are never premium, even when their code is in SuggestionCodes.codes.
        this.isPremium = !this.details.disabled && SuggestionCodes.codes.contains(this.details.code);
        // Compared with the clock at construction time, so a leg that departs later keeps
        // needsVerifly true until the entry is rebuilt.
        this.needsVerifly = !this.details.isLayover && !this.details.disabled && startDate != null && startDate.isAfter(OffsetDateTime.now());
    }

    @Override
    public final int hashCode() {
        // Hashes the same twenty fields that equals compares.
        return Objects.hash(this.hasChecking, this.endTimeText, this.startTimeText, this.durationText, this.departureCity, this.arrivalCity, this.subId, this.url, this.title, this.routeName, this.location, this.label, this.data, this.details, this.layoverMillis, this.durationLabel, this.note, this.subtitle, this.isShortTrip, this.transportType);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (TransitItem.class != obj.getClass()) {
            return false;
        }
        TransitItem other = (TransitItem) obj;
        // data is compared with a direct equals call, so this entry's data must be non-null; the
        // other's may be null.
        return this.hasChecking == other.hasChecking && this.subId == other.subId && this.layoverMillis == other.layoverMillis && this.isShortTrip == other.isShortTrip && Objects.equals(this.endTimeText, other.endTimeText) && Objects.equals(this.startTimeText, other.startTimeText) && Objects.equals(this.durationText, other.durationText) && Objects.equals(this.departureCity, other.departureCity) && Objects.equals(this.arrivalCity, other.arrivalCity) && Objects.equals(this.url, other.url) && Objects.equals(this.title, other.title) && Objects.equals(this.routeName, other.routeName) && Objects.equals(this.location, other.location) && Objects.equals(this.label, other.label) && this.data.equals(other.data) && Objects.equals(this.details, other.details) && Objects.equals(this.durationLabel, other.durationLabel) && Objects.equals(this.note, other.note) && Objects.equals(this.subtitle, other.subtitle) && Objects.equals(this.transportType, other.transportType);
    }

}
