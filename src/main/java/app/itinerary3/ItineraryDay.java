/*
 * Builds one immutable itinerary-day row model on top of Voyage, either from a joined cursor row
 * of day, guide and voyage columns or from a reduced row that fills most display fields with fixed
 * values. The first constructor derives the title, ordering values, a localized "Day N" label
 * counted from the cruise start, an enabled flag and formatted start and end times. The second
 * counts the day index from a caller-supplied zero mark and leaves the visit, enabled and time
 * fields empty. equals and hashCode both use the superclass result plus the same set of own
 * fields.
 */
package app.itinerary3;

import android.app.Application;
import android.database.Cursor;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;

import java.time.OffsetDateTime;
import java.util.Objects;

import app.time.TimeUtils;
import app.support2.AppUtils2;
import app.cursor.CursorReader;
import app.image.ImageRef;
import app.poi2.GuideDao;
import app.guide.util.GuideDataUtils;
import app.deeplink.TripInfo;
import app.util.AppUtils;

public final class ItineraryDay extends Voyage {

    public final ImageRef picture;
    public final String title2;
    public final String startTime2;
    public final String endTime2;
    public final String dayLabel;
    public final boolean hasMap;
    public final boolean hasVisit;
    /**
     * False only for a ghost guide day that has neither a map nor a visit when built by the first
     * constructor, and always false from the second constructor.
     */
    public final boolean isEnabled;
    /**
     * The voyage travel type with a stored -1 replaced by 1, so it is never -1.
     */
    public final int travelType2;

    /**
     * Reads every value from the cursor's current row, so the cursor must already be positioned.
     * mapVisit supplies the visit for this day number, and a null tripInfo makes the day unlocked.
     */
    public ItineraryDay(@NonNull Cursor c, SparseArray<VisitInfo> mapVisit, TripInfo tripInfo, Application app) {
        super(CursorReader.getInt("_id", c),
                CursorReader.getInt("ZTIDES_ZID", c),
                CursorReader.getInt("ZTIDES_ZDAYDESTINATION", c),
                CursorReader.getInt("ZTIDES_ZDAYNUMBER", c),
                tripInfo != null && TravelRole.isLocked(tripInfo.role),
                AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZSTARTDATE", c)),
                AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZENDDATE", c)),
                false,
                c);

        // Only a stored 1 counts as having a map; any other value gives false.
        this.hasMap = CursorReader.getInt("ZTIDES_ZHASMAP", c) == 1;
        this.label = CursorReader.getString("ZTIDES_ZGUIDESKU", c);
        this.detail = CursorReader.getString("ZTIDES_ZGUIDENAME", c);
        // A guide whose label equals "ghost_city" in any letter case takes the day's own name, or
        // an empty string. Other guides take the destination name and fall back to the guide name
        // in detail, which is why detail is assigned first.
        this.title = "ghost_city".equalsIgnoreCase(this.label)
                    ? AppUtils.nullToDefault(CursorReader.getNullableString("ZTIDES_ZNAME", c), "")
                    : AppUtils.nullToDefault(CursorReader.getString("ZDS_ZNAME", c), this.detail);

        this.rank = CursorReader.getInt("ZTIDES_ZDOWNLOADSTATUS", c);
        // Ordering weight is 10 when the guide's map data is available and 1 otherwise. ghost_city
        // days reuse it as their position, while other days take the stored download progress.
        this.sequence = GuideDataUtils.isMapAvailable(app, this.label, false) ? 10 : 1;
        this.position = ("ghost_city".equalsIgnoreCase(this.label)) ? this.sequence : CursorReader.getInt("ZDS_ZDOWNLOADPROGRESS", c);
        int rawTravelType = CursorReader.getInt("ZVOYAGE_ZTRAVELTYPE", c);
        this.travelType2 = (rawTravelType == -1 ? 1 : rawTravelType);

        // SparseArray.get returns null when no visit exists for this day number, and that null is
        // passed on to the day title lookup.
        VisitInfo visitInfo = mapVisit.get(this.dayNumber);

        String pictureUrl = CursorReader.getString("ZTIDES_ZPICTUREURI", c);
        this.picture = VisitDay.createPicture(app, pictureUrl);

        // Main-trip days ask TripHelper for a title built from the visit and destination; other
        // days repeat the same name rule used for title.
        this.title2 = this.isMainTrip
                ? com.bumptech.glide.TripHelper.getDayTitle(visitInfo, this.dayDestination, app)
                : "ghost_city".equalsIgnoreCase(this.label)
                ? AppUtils.nullToDefault(CursorReader.getNullableString("ZTIDES_ZNAME", c), "")
                : AppUtils.nullToDefault(CursorReader.getString("ZDS_ZNAME", c), this.detail);
        OffsetDateTime cruiseStart = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZDS_CRUISE_START_DATE", c));
        // Example: a day starting two calendar days after the cruise start gives daysBetweenDates
        // 2 and so index 3, shown as the localized Day word plus 3 in upper case. Without a cruise
        // start the index is -1.
        int dayIndex = (cruiseStart != null ) ? (int)(TimeUtils.daysBetweenDates(cruiseStart, this.startTime) + 1) : -1;
        this.dayLabel = AppUtils.formatLocalized(app,"%s %d",app.getString(R.string.Day),dayIndex).toUpperCase();
        this.hasVisit = CursorReader.getInt("ZHASVISIT",c) > 0;
        // The ternary binds last, so this reads (ghost guide and no map) ? hasVisit : true.
        this.isEnabled = GuideDao.isGhostGuide(this.label) && !this.hasMap ? this.hasVisit : true;
        // This local shadows the inherited startTime field; the day index above reads the field,
        // not this string.
        String startTime = CursorReader.getString("ZTIDES_ZSTARTTIME",c);
        // A blank stored time yields an empty string; otherwise the text is parsed as a local time
        // and formatted with the app's time format.
        this.startTime2 = AppUtils.isBlank(startTime) ? "" : AppUtils2.parseLocalTime(startTime).format(AppUtils.getTimeFormatter(app));
        String endTime = CursorReader.getString("ZTIDES_ZENDTIME",c);
        this.endTime2 = AppUtils.isBlank(endTime) ? "" : AppUtils2.parseLocalTime(endTime).format(AppUtils.getTimeFormatter(app));
    }

    /**
     * Builds the day without visit or trip data. The day is never locked, its index is counted
     * from zeroMark, and the visit, enabled and time fields get fixed empty or false values.
     */
    public ItineraryDay(@Nullable OffsetDateTime zeroMark, @NonNull Cursor c, Application app) {
        super(CursorReader.getInt("_id",c),
                CursorReader.getInt("ZTIDES_ZID",c),
                CursorReader.getInt("ZTIDES_ZDAYDESTINATION",c),
                CursorReader.getInt("ZTIDES_ZDAYNUMBER",c),
                false,
                AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZSTARTDATE",c)),
                AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZENDDATE",c)),
                true, c);
        this.hasMap = true;
        // label and detail still hold the values set by the superclass here
        this.title2 = "ghost_city".equalsIgnoreCase(this.label)
                ? AppUtils.nullToDefault(CursorReader.getNullableString("ZTIDES_ZNAME",c), "")
                : AppUtils.nullToDefault(CursorReader.getString("ZDS_ZNAME",c), this.detail);
        this.label = CursorReader.getString("ZTIDES_ZGUIDESKU",c);
        this.detail = CursorReader.getString("ZTIDES_ZGUIDENAME",c);
        this.title = this.title2;

        // Fixed ordering values are used here instead of the download status and progress from the
        // cursor.
        this.rank = 10;
        this.sequence = 10;
        this.position = 100;
        int rawTravelType = CursorReader.getInt("ZVOYAGE_ZTRAVELTYPE",c);
        this.travelType2 = (rawTravelType != -1 ? rawTravelType : 1);

        String pictureUrl = CursorReader.getString("ZTIDES_ZPICTUREURI",c);
        this.picture = VisitDay.createPicture(app, pictureUrl);

        // Same counting as the first constructor but starting from zeroMark; a null zeroMark gives
        // -1.
        int dayIndex = (zeroMark != null ) ? (int)(TimeUtils.daysBetweenDates(zeroMark, this.startTime) + 1) : -1;
        this.dayLabel = com.google.android.gms.maps.model.SharedHelpers.prefixed(dayIndex, "");
        this.hasVisit = false;
        this.isEnabled = false;
        this.startTime2 = "";
        this.endTime2 = "";
    }

    /**
     * Requires exactly this class and a matching superclass comparison before the own display
     * fields are compared.
     */
    @Override public boolean equals (Object o) {
        if (o != null && ItineraryDay.class == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            }
            ItineraryDay other = (ItineraryDay) o;
            return this.hasMap == other.hasMap &&
                    this.travelType2 == other.travelType2 &&
                    this.hasVisit == other.hasVisit &&
                    this.isEnabled == other.isEnabled &&
                    Objects.equals(this.startTime2, other.startTime2) &&
                    Objects.equals(this.endTime2, other.endTime2) &&
                    Objects.equals(this.dayLabel, other.dayLabel) &&
                    Objects.equals(this.title2, other.title2) &&
                    Objects.equals(this.picture, other.picture)
            ;
        }
        return false;
    }
    /**
     * Combines the superclass hash with exactly the own fields that equals compares.
     */
    @Override public int hashCode() {
        return Objects.hash(super.hashCode(),
                this.hasMap,
                this.travelType2,
                this.startTime2,
                this.endTime2,
                this.dayLabel,
                this.title2,
                this.picture,
                this.hasVisit,
                this.isEnabled
        );
    }
}
