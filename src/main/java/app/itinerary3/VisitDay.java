/*
 * Builds a guide-day row model on top of Voyage from a cursor row. It covers the guide name and
 * title, ordering values, picture, font, favourite and premium flags, optional currency, a visit
 * flag, and a day number shifted by how far the current date is into the day's range. The full
 * constructor matches the day's span against visited day numbers and can stop early through
 * RunningState; the reduced one uses fixed values and skips that work. createPicture is shared
 * with ItineraryDay and PlannedDay, and buildName reads label and guideName, so it must run after
 * both are set.
 */
package app.itinerary3;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Objects;

import app.time.DateRanges;
import app.time.TimeUtils;
import datetime.DateTimeUtils;
import app.support2.AppUtils2;
import app.cursor.CursorReader;
import guide.GuideInfo;
import app.image.ImageRef;
import app.ancillary.AncillaryModel;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import binding.RunningState;
import app.deeplink.TripInfo;
import app.util.AppUtils;
import app.util.FontUtils;

public final class VisitDay extends Voyage {

    public final ImageRef picture;
    public final String nameText;
    public final String subtitle3;
    public final String guideName;
    public final String title3;
    public final Typeface titleFont;
    public final boolean hasMap;
    public final boolean hasData;
    public final boolean isFavorite;
    public final boolean isPremium;
    public final boolean isHighlighted;
    /**
     * Not final: set from the stored flag and then possibly by the visited-day match; it takes
     * part in equals and hashCode.
     */
    public boolean hasVisit;
    public int currencyId;
    public String currencyName;
    public String currencySymbol;
    /**
     * The stored day number moved forward by the days elapsed in a multi-day range; in the full
     * constructor it is otherwise at least 1.
     */
    public final int dayNumber2;

    /**
     * Reads the cursor's current row. gotTrip and gotCurrency may be null, and a null or empty
     * visitDays skips the visited-day match.
     */
    public VisitDay(@Nullable TripInfo gotTrip,
                    @Nullable AncillaryModel gotCurrency,
                    @NonNull Cursor gotCursor,
                    @Nullable ArrayList<Integer> visitDays,
                    @NonNull Application app, RunningState runningState
    ) {
        super(CursorReader.getInt("_id", gotCursor),
                CursorReader.getInt("ZTIDES_ZID", gotCursor),
                CursorReader.getInt("ZTIDES_ZDAYDESTINATION", gotCursor),
                CursorReader.getInt("ZTIDES_ZDAYNUMBER", gotCursor),
                gotTrip != null && TravelRole.isLocked(gotTrip.role),
                AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZSTARTDATE", gotCursor)),
                AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZENDDATE", gotCursor)),
                false,
                gotCursor
        );
        this.hasMap = CursorReader.getInt("ZTIDES_ZHASMAP", gotCursor) == 1;
        this.label = CursorReader.getString("ZTIDES_ZGUIDESKU", gotCursor);
        this.guideName = CursorReader.getString("ZTIDES_ZGUIDENAME", gotCursor);

        this.title3 = "ghost_city".equalsIgnoreCase(this.label)
                ? AppUtils.nullToDefault(CursorReader.getNullableString("ZTIDES_ZNAME", gotCursor), "")
                : AppUtils.nullToDefault(CursorReader.getString("ZDS_ZNAME", gotCursor), this.guideName);
        this.position = CursorReader.getInt("ZDS_ZDOWNLOADPROGRESS", gotCursor);

        // && binds tighter than ||, so either an available trip or available map data gives 10.
        this.sequence = gotTrip != null && gotTrip.isAvailable || GuideDataUtils.isMapAvailable(app, this.label, false)
                ? 10
                : 1;
        // ghost_city days reuse sequence as their rank; other days take the stored download
        // status.
        this.rank = "ghost_city".equalsIgnoreCase(this.label)
                ? sequence
                : CursorReader.getInt("ZTIDES_ZDOWNLOADSTATUS", gotCursor);

        String gotContent = CursorReader.getString("ZTIDES_ZDATA", gotCursor);
        // Main-trip days never count as having data, whatever the data column holds.
        this.hasData = !this.isMainTrip && !AppUtils.isBlank(gotContent);

        this.isFavorite = GuideInfo.isFavorite(this.travelType);
        this.isPremium = GuideInfo.isPremium(this.travelType);

        this.currencyId = -1;
        if (gotCurrency != null) {
          this.currencyId = gotCurrency.id;
          this.currencyName = gotCurrency.name;
          this.currencySymbol = gotCurrency.symbol;
        }

        // Null unless the stored URI is a valid web URL; see createPicture.
        this.picture = createPicture(app,
                (CursorReader.getString("ZTIDES_ZPICTUREURI", gotCursor)));
        // buildName reads label and guideName, which are assigned above.
        this.nameText = buildName(gotCursor, app);
        this.titleFont = FontUtils.getTypeface(isPremium ? R.style.Title1 : R.style.Title0, app);
        this.subtitle3 = describeDates(app);

        this.hasVisit = CursorReader.getInt("ZHASVISIT", gotCursor) > 0;

        // The match runs only when the stored flag is unset, the guide is not premium and there
        // are visited days to compare.
        if ( !this.hasVisit
                && !this.isPremium && !AppUtils.isEmptyList(visitDays)) {
            int key = CursorReader.getInt("ZTIDES_ZDAYNUMBER", gotCursor);
            // Number of day numbers the range covers: whole days from start to end plus one.
            // Example: day number 4 with two whole days between start and end gives 3, so 4, 5 and
            // 6 are checked.
            int days = (int) (double) DateTimeUtils.durationBetween(this.startTime, this.endTime).toDays() + 1;
            // Stops as soon as runningState reports not running, leaving hasVisit false for the
            // days not yet checked.
            for (int loc = 0; loc < days && runningState.isRunning(); loc++) {
                // 与访问记录匹配成功
                if (visitDays.contains(key + loc)) {
                    this.hasVisit = true;
                    break;
                }
            }
        }

        // Must follow the match loop because it reads the final hasVisit. Since && binds tighter
        // than ||, any one of three cases suffices: a stored main-trip value of 0 or less with
        // dates, an unlocked favourite trip, or a visit.
        this.isHighlighted = 0 >= CursorReader.getInt("ZDS_ZMAINTRIP", gotCursor)
                && this.hasDates()
                || gotTrip != null
                && gotTrip.isFavorite
                && !TravelRole.isLocked(gotTrip.role)
                || this.hasVisit;

        OffsetDateTime startTime = this.startTime;
        OffsetDateTime endTime = this.endTime;
        int offsetDay = this.dayNumber;
        // both checks after the start check run, even when endTime is null
        if (startTime != null && !(endTime == null | TimeUtils.daysBetweenDates(startTime, endTime) < 1L)) {
            // Both ends are moved to the device's current offset while keeping their local date
            // and time, so the day count compares wall-clock days with now.
            OffsetDateTime now = OffsetDateTime.now();
            ZoneOffset offset = now.getOffset();
            OffsetDateTime[] zoneTime = new OffsetDateTime[] {
                    startTime.atZoneSimilarLocal(offset).toOffsetDateTime(),
                    endTime.atZoneSimilarLocal(offset).toOffsetDateTime()
            };

            // The days from the start up to now, counted from 1 on the first day.
            int offsetInDays = DateRanges.countDaysBetween(
                    now, zoneTime[0], zoneTime[1]) + 1;

            // Example: stored day 3 with now on the third day of the range gives offsetInDays 3
            // and dayNumber2 5. When offsetInDays is 1 or less, the stored value is kept but
            // raised to 1 if lower.
            if (offsetInDays > 1) {
                offsetDay += (offsetInDays - 1);
            }
            else {
                offsetDay = Math.max(1, offsetDay);
            }
        }
        else {
            // Days without a start or spanning less than one day keep the stored number, but never
            // below 1.
            offsetDay = Math.max(1, offsetDay);
        }
        this.dayNumber2 = offsetDay;
    }

    /**
     * Reduced row: never locked, fixed ordering, and no data, visit, highlight, currency or title
     * font. dayNumber2 equals the stored day number without the minimum of 1.
     */
    public VisitDay(
            @NonNull Cursor c,
            @NonNull Application app
    ) {
        super(CursorReader.getInt("_id",c),
                CursorReader.getInt("ZTIDES_ZID",c),
                CursorReader.getInt("ZTIDES_ZDAYDESTINATION",c),
                CursorReader.getInt("ZTIDES_ZDAYNUMBER",c),
                false,
                AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZSTARTDATE", c)),
                AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZENDDATE", c)),
                false, c);

        this.hasMap = CursorReader.getInt("ZTIDES_ZHASMAP",c) == 1;
        this.label = CursorReader.getString("ZTIDES_ZGUIDESKU",c);
        this.guideName = CursorReader.getString("ZTIDES_ZGUIDENAME",c);
        this.title3 = "ghost_city".equalsIgnoreCase(this.label)
                ? AppUtils.nullToDefault(CursorReader.getNullableString("ZTIDES_ZNAME",c), "")
                : AppUtils.nullToDefault(CursorReader.getString("ZDS_ZNAME",c), guideName);
        this.rank = 10;
        this.position = 100;
        this.sequence = 10;

        this.hasData = false;

        this.isFavorite = GuideInfo.isFavorite(this.travelType);
        this.isPremium = GuideInfo.isPremium(this.travelType);

        this.currencyId = -1;

        this.picture = createPicture(app,
                (CursorReader.getString("ZTIDES_ZPICTUREURI", c)));
        this.nameText = buildName(c, app);
        this.titleFont = null;
        this.subtitle3 = describeDates(app);

        this.hasVisit = false;
        this.isHighlighted = false;

        this.dayNumber2 = this.dayNumber;
    }

    /**
     * Returns null for anything that is not a valid web URL; otherwise the reference pairs the URL
     * with its file name inside the app's graphics directory.
     */
    @Nullable
    public static ImageRef createPicture(Application app, String pictureUrl) {
        ImageRef picture = null;
        if (AppUtils.isValidWebUrl(pictureUrl)) {
            String fileName = AppUtils.getFileNameFromUrl(pictureUrl);
            AppPaths paths = AppPaths.getInstance(app);
            picture = new ImageRef(fileName, pictureUrl, paths.getGraphicsDir());
        }
        return picture;
    }

    /**
     * Main-trip days get TripHelper's title without visit info; other days follow the ghost_city
     * naming rule and fall back to guideName.
     */
    public final String buildName(@NonNull Cursor c, Application app) {
        if (this.isMainTrip) {
            return com.bumptech.glide.TripHelper.getDayTitle(null, this.dayDestination, app);
        }
        return "ghost_city".equalsIgnoreCase(this.label)
                ? AppUtils.nullToDefault(CursorReader.getNullableString("ZTIDES_ZNAME",c), "")
                : AppUtils.nullToDefault(CursorReader.getString("ZDS_ZNAME", c), this.guideName);
    }


    @Override
    public boolean equals (Object o) {
        if (o != null && VisitDay.class == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            }

            // hasVisit and the currency fields are mutable but compared here, so changing them
            // changes equality.
            VisitDay other = (VisitDay) o;
            return this.hasMap == other.hasMap &&
                    this.hasData == other.hasData &&
                    this.isFavorite == other.isFavorite &&
                    this.isPremium == other.isPremium &&
                    this.isHighlighted == other.isHighlighted &&
                    this.currencyId == other.currencyId &&
                    this.hasVisit == other.hasVisit &&
                    this.dayNumber2 == other.dayNumber2 &&
                    Objects.equals(this.picture, other.picture) &&
                    Objects.equals(this.guideName, other.guideName) &&
                    Objects.equals(this.subtitle3, other.subtitle3) &&
                    Objects.equals(this.nameText, other.nameText) &&
                    Objects.equals(this.titleFont, other.titleFont) &&
                    Objects.equals(this.currencyName, other.currencyName) &&
                    Objects.equals(this.currencySymbol, other.currencySymbol)
                    ;
        }
        return false;
    }

    @Override
    public int hashCode () {
        // The literal null adds the same amount for every instance, so it does not separate days.
        return Objects.hash(super.hashCode(),
                this.picture,
                this.guideName,
                this.hasMap,
                null,
                this.hasData,
                this.subtitle3,
                this.isFavorite,
                this.nameText,
                this.titleFont,
                this.isPremium,
                this.isHighlighted,
                this.currencyId,
                this.currencyName,
                this.currencySymbol,
                this.hasVisit,
                this.dayNumber2
        );
    }
}
