/*
 * Builds one trip-journal list entry from the current row of a joined database cursor, filling the
 * inherited record fields and a few display-ready ones. The constructor reads raw columns and maps
 * null names and extra text to empty strings. It derives a numeric typeCode from the type, text,
 * image and place columns, using hasPoi for the place test, and pre-formats the date and time as
 * strings. Identity rests on the inherited equality plus rowId, while areContentsTheSame compares
 * nearly every field, including the mutable selected flag.
 */
package journal;

import android.app.Application;
import android.database.Cursor;

import app.account.UserPreferences;
import app.poi2.HasId;
import app.support2.AppUtils2;
import app.time.TimeUtils;
import app.util.AppUtils;

import model.EntryRecord;

import app.list.Identifiable;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Objects;

import app.cursor.CursorReader;

public final class TripJournalEntry extends EntryRecord implements HasId, Identifiable {

    /**
     * Copied from the constructor argument, not from the cursor; it takes part in
     * areContentsTheSame but not in equals.
     */
    public final boolean editable;

    /**
     * Value of the _ROWID column; equals, hashCode and getId all depend on it.
     */
    public final int rowId;

    public final int poiPk;

    public final String poiName;

    public final int imageTripId;

    /**
     * Derived in the constructor: 1 for picture, 7 for video and 2 for anything else, then raised
     * to 4, 3 or 22 by the text, image and place checks, or -1 when reading those columns threw.
     */
    public final int typeCode;

    public final String extraText;

    /**
     * Localized full-style date text, or empty when the date column is missing or not an ISO date.
     */
    public final String dateText;

    /**
     * The ZTRIPJOURNALENTRY_ZTIME epoch formatted with the application's time formatter; empty
     * when the conversion gives null.
     */
    public final String timeText;

    public final String imagePoiFileName;

    /**
     * Mutable, unlike most fields here; areContentsTheSame compares it, so toggling it makes two
     * entries differ in content while they stay equal.
     */
    public boolean selected;
    /** The voyage of the entry's journal. */
    public int voyageId;

    /**
     * Reads every column by name from the cursor's current row, so the caller must position the
     * cursor first and the query must supply these column names; the application supplies the time
     * formatter and locale.
     */
    public TripJournalEntry(final boolean editable, final Cursor cursor, final Application application) {
        super();

        this.editable = editable;
        this.rowId = CursorReader.getInt("_ROWID", cursor);
        this.poiPk = CursorReader.getInt("ZPOI_PK", cursor);

        // These fields come from EntryRecord; others it declares, such as longitude, latitude and
        // metadata, are not assigned here.
        this.idLocal = CursorReader.getString("_id", cursor);
        this.imageFileName = CursorReader.getString("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", cursor);
        this.videoFileName = CursorReader.getString("ZTRIPJOURNALENTRY_ZVIDEOFILENAME", cursor);
        this.journalIdShare = CursorReader.getInt("ZJOURNAL_ZIDSHARE", cursor);
        this.presignedUrl = CursorReader.getString("ZTRIPJOURNALENTRY_ZURL", cursor);
        this.idShare = CursorReader.getInt("ZTRIPJOURNALENTRY_ZIDSHARE", cursor);


        this.imagePoiFileName = CursorReader.getString("ZTRIPJOURNALENTRY_ZIMAGEPOIFILENAME", cursor);
        this.imageTripId = CursorReader.getInt("ZTRIPJOURNALENTRY_ZIMAGEIMTRIP", cursor);
        // A null place name becomes an empty string; creatorName and extraText follow the same
        // rule, whereas text is stored as read.
        this.poiName = AppUtils.nullToDefault(CursorReader.getStringOrNull("ZTRIPJOURNALENTRY_ZPOINAME", cursor), "");

        this.creatorId = CursorReader.getInt("ZTRIPJOURNALENTRY_ZCREATORID", cursor);
        this.creatorName = AppUtils.nullToDefault(CursorReader.getStringOrNull("ZTRIPJOURNALENTRY_ZCREATORNAME", cursor), "");

        this.text = CursorReader.getString("ZTRIPJOURNALENTRY_ZTEXT", cursor);

        this.extraText = AppUtils.nullToDefault(CursorReader.getStringOrNull("ZTRIPJOURNALENTRY_ZSBJSMB", cursor), "");

        final OffsetDateTime time = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTRIPJOURNALENTRY_ZTIME", cursor));
        this.timeText = time == null ? "" : time.format(AppUtils.getTimeFormatter(application));

        int entryType;
        try {
            final String typeText = CursorReader.getString("ZTRIPJOURNALENTRY_ZTYPE", cursor);
            // Matching ignores case, so "Picture" also gives 1; any other value falls to 2.
            if ("picture".equalsIgnoreCase(typeText)) {
                entryType = 1;
            } else if ("video".equalsIgnoreCase(typeText)) {
                entryType = 7;
            } else {
                entryType = 2;
            }
            // Non-video entries are refined in order, and the first match wins. A picture with
            // non-blank text gives 4, and any non-blank text with a place gives 22. A place plus
            // either the picture type or a non-blank image or place-image file gives 3, and any
            // remaining place gives 22. For example, type "note" with blank text, an image file
            // and ZPOI_PK 5 gives 3, while "note" with text "hi" and no place stays 2.
            if (entryType != 7) {
                final boolean isBlankText = AppUtils.isBlank(CursorReader.getString("ZTRIPJOURNALENTRY_ZTEXT", cursor));
                if (entryType == 1 && !isBlankText) {
                    entryType = 4;
                } else if (!isBlankText && hasPoi(cursor)) {
                    entryType = 22;
                } else if (entryType == 1 && hasPoi(cursor)
                    || (!AppUtils.isBlank(CursorReader.getString("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", cursor))
                    || !AppUtils.isBlank(CursorReader.getString("ZTRIPJOURNALENTRY_ZIMAGEPOIFILENAME", cursor))) && hasPoi(cursor)) {
                    entryType = 3;
                } else if (hasPoi(cursor)) {
                    entryType = 22;
                }
            }
        } catch (Exception e) {
            // Any exception while reading these columns marks the entry -1 instead of failing the
            // constructor.
            entryType = -1;//invalid
        }
        this.typeCode = entryType;

        // Only the stored value 1 counts as synced; 0 or any other number gives false.
        this.synced = CursorReader.getInt("ZTRIPJOURNALENTRY_ZISSYNC", cursor) == 1;
        this.updatedAt = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTRIPJOURNALENTRY_ZUPDATEDAT", cursor));

        String formattedDate;
        try {
            // LocalDate.parse expects ISO yyyy-MM-dd text; a null or differently shaped value
            // throws and is caught below.
            final LocalDate date = LocalDate.parse(CursorReader.getString("ZTRIPJOURNALENTRY_ZDATE", cursor));
            final Locale locale = UserPreferences.getLocale(application);
            // The FULL localized date pattern for the user's locale is passed through
            // AppUtils.removeYearWords before formatting, so the text follows that locale's order
            // and words.
            formattedDate = date.format(DateTimeFormatter.ofPattern(AppUtils.removeYearWords(DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.FULL, null, IsoChronology.INSTANCE, locale)), locale));
        } catch (Exception e) {
            formattedDate = "";
        }
        this.dateText = formattedDate;
    }

    /**
     * A row counts as tied to a place when any of the three id columns is positive or the local id
     * text is not blank; zero or negative ids alone do not count.
     */
    public static boolean hasPoi(final Cursor cursor) {
        return CursorReader.getInt("ZPOI_PK", cursor) > 0
            || CursorReader.getInt("ZTRIPJOURNALENTRY_ZPOIIDMTRIP", cursor) > 0
            || CursorReader.getInt("ZTRIPJOURNALENTRY_ZPOIIDSHARE", cursor) > 0
            || !AppUtils.isBlank(CursorReader.getString("ZTRIPJOURNALENTRY_ZPOIIDLOCAL", cursor));
    }

    /**
     * Compares the listed inherited and own fields one by one. Doubles go through Double.compare,
     * so NaN matches NaN but 0.0 and -0.0 differ, and date values match when
     * TimeUtils.isSameInstant says so.
     */
    @Override
    public boolean areContentsTheSame(final Object other) {
        return this.getClass() == other.getClass() &&
            this.idShare == ((TripJournalEntry) other).idShare &&
            this.journalIdShare == ((TripJournalEntry) other).journalIdShare &&
            Double.compare(this.longitude, ((TripJournalEntry) other).longitude) == 0 &&
            Double.compare(this.latitude, ((TripJournalEntry) other).latitude) == 0 &&
            this.userPoiId == ((TripJournalEntry) other).userPoiId &&
            this.poiId == ((TripJournalEntry) other).poiId &&
            this.creatorId == ((TripJournalEntry) other).creatorId &&
            this.synced == ((TripJournalEntry) other).synced &&
            this.deleted == ((TripJournalEntry) other).deleted &&
            Objects.equals(this.details, ((TripJournalEntry) other).details) &&
            Objects.equals(this.entryType, ((TripJournalEntry) other).entryType) &&
            Objects.equals(this.text, ((TripJournalEntry) other).text) &&
            Objects.equals(this.imageFileName, ((TripJournalEntry) other).imageFileName) &&
            Objects.equals(this.videoFileName, ((TripJournalEntry) other).videoFileName) &&
            TimeUtils.isSameInstant(this.time, ((TripJournalEntry) other).time) &&
            TimeUtils.isSameInstant(this.date, ((TripJournalEntry) other).date) &&
            TimeUtils.isSameInstant(this.createdAt, ((TripJournalEntry) other).createdAt) &&
            TimeUtils.isSameInstant(this.updatedAt, ((TripJournalEntry) other).updatedAt) &&
            Objects.equals(this.idLocal, ((TripJournalEntry) other).idLocal) &&
            Objects.equals(this.creatorName, ((TripJournalEntry) other).creatorName) &&
            Objects.equals(this.presignedUrl, ((TripJournalEntry) other).presignedUrl) &&
            Objects.equals(this.metadata, ((TripJournalEntry) other).metadata) &&
            Objects.equals(this.extras, ((TripJournalEntry) other).extras) &&
            this.editable == ((TripJournalEntry) other).editable &&
            this.rowId == ((TripJournalEntry) other).rowId &&
            this.poiPk == ((TripJournalEntry) other).poiPk &&
            this.imageTripId == ((TripJournalEntry) other).imageTripId &&
            this.typeCode == ((TripJournalEntry) other).typeCode &&
            this.selected == ((TripJournalEntry) other).selected &&
            Objects.equals(this.poiName, ((TripJournalEntry) other).poiName) &&
            Objects.equals(this.extraText, ((TripJournalEntry) other).extraText) &&
            Objects.equals(this.timeText, ((TripJournalEntry) other).timeText) &&
            Objects.equals(this.imagePoiFileName, ((TripJournalEntry) other).imagePoiFileName) &&
            Objects.equals(this.dateText, ((TripJournalEntry) other).dateText);
    }

    /**
     * Two entries are equal only if they share a class, are equal by the inherited rule and have
     * the same rowId; selected does not affect it.
     */
    @Override
    public boolean equals(final Object other) {
        return other != null && this.getClass() == other.getClass() &&
            super.equals(other) &&
            this.rowId == ((TripJournalEntry) other).rowId;
    }

    /**
     * The row id serves as the id for both HasId and Identifiable.
     */
    @Override
    public int getId() {
        return this.rowId;
    }

    /**
     * Combines the inherited hash with rowId, the same parts equals relies on.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.rowId);
    }

}
