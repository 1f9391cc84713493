/*
 * Builds an itinerary activity from a cursor row plus optional start and end dates, reading its
 * details from the "activities" object of the entry's JSON data. Without that object every derived
 * field is empty and the entry has no location. Otherwise it formats the date range, name, type
 * and address, and keeps a location only for valid coordinates inside the time window. equals and
 * hashCode compare the derived fields, subId and raw data, but not the other inherited ids, day
 * fields or times.
 */
package app.itinerary3;

import android.app.Application;
import android.database.Cursor;
import android.location.Location;
import android.text.Spanned;

import app.cursor.CursorReader;
import app.geo.GeoPoint;
import app.location.worker.TravelHelper;
import app.util.AppUtils;

import org.json.JSONObject;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

/**
 * Activity Info Object
 */
public final class Activity2 extends DescribedEntry {

    public final String activityType, address;

    public final Location location;
    public final String locationName;

    public final int serverPosition;
    public final boolean hasLocation;

    public final String name;

    public final Spanned dateRange;

    /**
     * dates may be null; when given, index 0 is the start and index 1 the end, and both go to the
     * parent as well as to the display and window logic.
     */
    public Activity2(Cursor cursor, OffsetDateTime[] dates, Application application) {
        super(CursorReader.getIntColumn("_id", cursor),
                CursorReader.getIntColumn("ZTIACT_ZID", cursor),
                CursorReader.getIntColumn("ZTI_R_ZIDM", cursor),
                CursorReader.getData("ZTIACT_ZDATA", cursor, application),
                CursorReader.getIntColumn("ZTIACT_ZDAYDESTINATION", cursor),
                CursorReader.getIntColumn("ZTIACT_ZDAYNUMBER", cursor),
                null == dates ? null : dates[0], null == dates ? null : dates[1]
        );

        final JSONObject data = AppUtils.parseJsonSafe(this.data);

        JSONObject activities;
        // With no activities object the constructor returns early with null text fields, a null
        // dateRange, serverPosition -1 and hasLocation false.
        if (null == (activities = data.optJSONObject("activities"))) {
            this.activityType = this.address
                    = this.locationName = this.name = null;
            this.location = null;
            this.dateRange = null;
            this.serverPosition = -1;
            this.hasLocation = false;
            return;
        }

        this.serverPosition = CursorReader.getIntColumn("ZTIACT_ZSERVER_POSITION", cursor);

        final OffsetDateTime start = null == dates ? null : dates[0],
                end = null == dates ? null : dates[1];

        // Get human readable visit dates
        this.dateRange = app.util5.AppUtils.formatDateSpanned(start, end, application);

        this.name = AppUtils.nullToDefault(activities.optString("name"), "");

        this.activityType = AppUtils.getVehicleIconCode(activities.optString("activity_type"));
        this.address = activities.optString("address");

        // optDouble gives NaN for a missing or non-numeric value, which then goes to
        // TravelHelper.isValidLatLng.
        double latitude = activities.optDouble("latitude");
        double longitude = activities.optDouble("longitude");
        final boolean hasCoordinates;
        // locationName is the activity name when the coordinates pass, and an empty string
        // otherwise.
        if (TravelHelper.isValidLatLng(latitude, longitude)) {
            this.location = GeoPoint.of(latitude, longitude).toLocation();
            this.locationName = activities.optString("name");
            hasCoordinates = true;
        } else {
            this.location = null;
            this.locationName = "";
            hasCoordinates = false;
        }

        // the location is only offered from 24 hours before the start until the end
        ZonedDateTime currentDate = Instant.now().atZone(ZoneId.systemDefault());
        // Hours are fractional here, seconds divided by 3600; a missing start or end gives NaN,
        // and every comparison with NaN is false.
        double hoursUntilCheckin = null == start ? Double.NaN
                : (double) ChronoUnit.SECONDS.between(currentDate, start) / 60 / 60;

        ZonedDateTime currentDate2 = Instant.now().atZone(ZoneId.systemDefault());
        double hoursUntilCheckout = null == end ? Double.NaN
                : (double) ChronoUnit.SECONDS.between(currentDate2, end) / 60 / 60;

        // Example: a start 1.5 hours ahead gives true, and a start 2 hours past with the end 3
        // hours ahead gives true. A start exactly now fits neither branch, and a missing start
        // always gives false.
        this.hasLocation =
                hasCoordinates && ((hoursUntilCheckin > 0 && hoursUntilCheckin <= 24)
                        || (hoursUntilCheckin < 0 && hoursUntilCheckout > 0));
    }

    @Override
    public boolean equals(Object other) {
        // Matches only another Activity2 and does not call the parent equals.
        if (other != null && Activity2.class == other.getClass()) {
            Activity2 activity = (Activity2) other;
            return subId == activity.subId
                    && serverPosition == activity.serverPosition
                    && hasLocation == activity.hasLocation
                    && Objects.equals(name, activity.name)
                    && Objects.equals(dateRange, activity.dateRange)
                    && Objects.equals(activityType, activity.activityType)
                    && Objects.equals(address, activity.address)
                    && Objects.equals(location, activity.location)
                    && Objects.equals(locationName, activity.locationName)
                    && Objects.equals(data, activity.data);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, dateRange, activityType, address, subId, location, locationName, data, serverPosition, hasLocation);
    }
}
