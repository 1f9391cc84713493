/*
 * Reads a POI's opening-hour rules from ZOPERATIONHOURS, with one rule per instance. Each rule
 * holds weekday values, start and end times, a state code, a range type, translated free text and
 * optional dates. `query` builds the SQL, `fromCursor` reads one row through the aliases `query`
 * defines, and `loadAll` runs both and closes the cursor. `hasOpenHours` is a separate one-row
 * existence check for open rules. `compareTo` puts non-free-text rules before free-text ones, open
 * before non-open, then orders by start date, on date or weekday count.
 */
package app.poi2;

import android.content.Context;
import android.database.Cursor;

import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.model.RangeType;
import app.time.TimeUtils;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;

public final class OperationHours extends CursorReader implements Comparable {

    /**
     * Weekday values are read as ints, and `weekdayCount` adds all seven, so it counts open days
     * when each value is 0 or 1.
     */
    public int sunday;
    public int saturday;
    public int thursday;
    public int friday;
    public int monday;
    public int tuesday;
    public int wednesday;

    public int startTimeHour;
    public int endTimeHour;
    public int startTimeMin;
    public int endTimeMin;

    /**
     * Each date is set in `fromCursor` only when its stored value is above 0 and is otherwise
     * null. `compareTo` treats null as no date.
     */
    public OffsetDateTime onDate;
    public OffsetDateTime endDate;
    public OffsetDateTime startDate;

    /**
     * 1 = open, 2 = free text, 0 = any other state
     */
    public int stateValue;
    /**
     * Stays null when the range type column is null.
     */
    public RangeType rangeType;
    public String freeText;

    /**
     * The date window applies only when both dates are non-null. Both are moved to midnight with
     * `LocalTime.MIN`, keeping their offsets, and converted with `TimeUtils.toEpochSeconds`.
     */
    public static Cursor query(final int poiId, final OffsetDateTime startDate, final OffsetDateTime endDate,
                               final DatabaseHelper2 db) {
        final Context context = db.context;
        final String language = UserPreferences.getLanguageCode(context);
        String startDateCondition = "";
        // The language code is passed through `DatabaseAccessor.quoteLiteral` before it goes into
        // the join. The translation joined is for the user's language.
        String translationCondition = " left join ZTRANSLATION OPERATIONHOURTRANSLATION ON OPERATIONHOURTRANSLATION.ZMODELTYPE='operation_hour' " +
                "AND OPERATIONHOURTRANSLATION.zlanguage= " + DatabaseAccessor.quoteLiteral(language) +
                " AND ZOPERATIONHOURS.zidmtrip=OPERATIONHOURTRANSLATION.ZMODELID ";

        if (startDate != null && endDate != null) {
            final LocalTime time = LocalTime.MIN;
            final long utcStartDate = TimeUtils.toEpochSeconds(startDate.with(time));
            final long utcEndDate = TimeUtils.toEpochSeconds(endDate.with(time));

            // A row passes in any of four cases: it is all_year, its start and end range overlaps
            // the window, its on date falls inside the window, or its id is null or empty. For
            // example, with window 1000 to 2000, a rule from 500 to 1200 passes because 500 <=
            // 2000 and 1200 >= 1000.
            startDateCondition = new StringBuilder()
                    .append(" AND ")
                    .append("( ")
                    .append("(ZOPERATIONHOURS.zrangetype = 'all_year' ) " +
                            "OR ")
                    .append("((")
                    .append("ZOPERATIONHOURS.zstartDate").append(" <= ").append(utcEndDate)
                    .append(" AND ")
                    .append("ZOPERATIONHOURS.zendDate").append(" >= ").append(utcStartDate)
                    .append("))")
                    .append(" OR ")
                    .append("ifnull( ZOPERATIONHOURS.zidmtrip , '') = '' " +
                            "OR ")
                    .append("(")
                    .append("ZOPERATIONHOURS.zondate").append(" between ").append(utcStartDate)
                    .append(" AND ")
                    .append(utcEndDate)
                    .append(")")
                    .append(") ").toString();
        }

        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append(" ");
        builder.append("ZOPERATIONHOURS.ZIDMTRIP as ZOPERATIONHOURS_ZIDMTRIP");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZMONDAY as ZOPERATIONHOURS_ZMONDAY");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZTUESDAY as ZOPERATIONHOURS_ZTUESDAY");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZWEDNESDAY as ZOPERATIONHOURS_ZWEDNESDAY");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZTHURSDAY as ZOPERATIONHOURS_ZTHURSDAY");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZFRIDAY as ZOPERATIONHOURS_ZFRIDAY");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZSATURDAY as ZOPERATIONHOURS_ZSATURDAY");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZSUNDAY as ZOPERATIONHOURS_ZSUNDAY");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZSTARTTIMEHOUR as ZOPERATIONHOURS_ZSTARTTIMEHOUR");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZSTARTTIMEMIN as ZOPERATIONHOURS_ZSTARTTIMEMIN");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZENDTIMEHOUR as ZOPERATIONHOURS_ZENDTIMEHOUR");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZENDTIMEMIN as ZOPERATIONHOURS_ZENDTIMEMIN");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZSTATE as ZOPERATIONHOURS_ZSTATE");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZRANGETYPE as ZOPERATIONHOURS_ZRANGETYPE");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZONDATE as ZOPERATIONHOURS_ZONDATE");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZENDDATE as ZOPERATIONHOURS_ZENDDATE");
        builder.append(", ");
        builder.append("ZOPERATIONHOURS.ZSTARTDATE as ZOPERATIONHOURS_ZSTARTDATE");
        builder.append(", ");
        // Only free_text rows take the translated name; other states get an empty string. SQLite
        // matches the translation alias regardless of letter case.
        builder.append("CASE WHEN ZOPERATIONHOURS.zstate='free_text' THEN OperationHourTRANSLATION.zname ELSE '' END AS H_FREE_TEXT");
        builder.append(" ");
        builder.append("FROM");
        builder.append(" ");
        builder.append("ZOPERATIONHOURS");
        builder.append(" ");
        // The zguide join only requires the guide's selected flag. Rows are ordered all_year
        // first, then for_period, then any other range type.
        builder.append("left join zguide ON zguide.zisselected=1 ")
                .append(translationCondition).append(" ")
                .append("WHERE")
                .append("  ")
                .append("ZPOI=")
                .append(" ")
                .append(poiId)
                .append(startDateCondition)
                .append(" ")
                .append("order by CASE WHEN zrangetype = 'for_period' THEN 1 ELSE CASE WHEN zrangetype='all_year' THEN 0 ELSE 2 END END")
                .append(" ");
        return db.rawQuery(builder.toString(), null);
    }

    /**
     * Reads the current row of a cursor returned by {@link #query}.
     */
    public static OperationHours fromCursor(
            final Cursor cursor) {
        // Column names must match the aliases built in `query`. The -1 defaults are overwritten by
        // the reads that follow.
        final OperationHours operationHours = new OperationHours();
        operationHours.startTimeHour = -1;
        operationHours.endTimeHour = -1;
        operationHours.stateValue = -1;
        operationHours.monday = readInt("ZOPERATIONHOURS_ZMONDAY", cursor);
        operationHours.tuesday = readInt("ZOPERATIONHOURS_ZTUESDAY", cursor);
        operationHours.wednesday = readInt("ZOPERATIONHOURS_ZWEDNESDAY", cursor);
        operationHours.thursday = readInt("ZOPERATIONHOURS_ZTHURSDAY", cursor);
        operationHours.friday = readInt("ZOPERATIONHOURS_ZFRIDAY", cursor);
        operationHours.saturday = readInt("ZOPERATIONHOURS_ZSATURDAY", cursor);
        operationHours.sunday = readInt("ZOPERATIONHOURS_ZSUNDAY", cursor);
        operationHours.startTimeHour = readOptionalInt("ZOPERATIONHOURS_ZSTARTTIMEHOUR", cursor);
        operationHours.startTimeMin = readOptionalInt("ZOPERATIONHOURS_ZSTARTTIMEMIN", cursor);
        operationHours.endTimeHour = readOptionalInt("ZOPERATIONHOURS_ZENDTIMEHOUR", cursor);
        operationHours.endTimeMin = readOptionalInt("ZOPERATIONHOURS_ZENDTIMEMIN", cursor);
        String state = readString("ZOPERATIONHOURS_ZSTATE", cursor);
        // Matching is case-insensitive: "open" maps to 1, "free_text" to 2, and anything else,
        // null included, to 0.
        operationHours.stateValue = "open".equalsIgnoreCase(state) ? 1 : ("free_text".equalsIgnoreCase(state) ? 2 : 0);
        operationHours.freeText = readString("H_FREE_TEXT", cursor);
        final String str = readString("ZOPERATIONHOURS_ZRANGETYPE", cursor);
        if (str != null) {
            operationHours.rangeType = RangeType.valueOfName(str);
        }
        // Date columns are read as epoch values; 0 or less means no date and leaves the field
        // null.
        long l = readLong("ZOPERATIONHOURS_ZONDATE", cursor);
        if (l > 0L) {
            operationHours.onDate = TimeUtils.epochToUtcDateTime(l);
        }
        l = readLong("ZOPERATIONHOURS_ZSTARTDATE", cursor);
        if (l > 0L) {
            operationHours.startDate = TimeUtils.epochToUtcDateTime(l);
        }
        l = readLong("ZOPERATIONHOURS_ZENDDATE", cursor);
        if (l > 0L) {
            operationHours.endDate = TimeUtils.epochToUtcDateTime(l);
        }
        return operationHours;
    }

    /**
     * @param poiId a valid id or -1
     * @param startDate valid or null
     * @param endDate valid or null
     * @param db db
     * @return Never null (closes it's cursor)
     */
    public static ArrayList<OperationHours> loadAll(final int poiId, OffsetDateTime startDate,
                                               OffsetDateTime endDate, DatabaseHelper2 db) {
        ArrayList<OperationHours> operationHours = new ArrayList<>();
        // Any id below 1, including the -1 the Javadoc permits, returns an empty list without
        // touching the database.
        if (poiId < 1) return operationHours;

        // try-with-resources closes the cursor even when reading stops partway, and a null cursor
        // skips the loop.
        try (Cursor cursor = query(poiId, startDate, endDate, db)) {
            while (cursor != null && cursor.moveToNext()) {
                OperationHours operationHour = fromCursor(cursor);
                operationHours.add(operationHour);
            }
        } catch (Throwable unused) {
            // errors yield the rows read so far
        }

        return operationHours;
    }

    public static boolean hasOpenHours(final int poiId, final DatabaseHelper2 db) {
        // Uses the same id guard and translation join as `query`, but no date window. It asks only
        // for one row whose state is exactly 'open'.
        if (poiId < 1) return false;

        boolean hasOpenHours = false;
        try {
            final Context context = db.context;
            final String language = UserPreferences.getLanguageCode(context);
            final String translationCondition = " left join ZTRANSLATION OPERATIONHOURTRANSLATION ON OPERATIONHOURTRANSLATION.ZMODELTYPE='operation_hour' " +
                    "AND OPERATIONHOURTRANSLATION.zlanguage= " + DatabaseAccessor.quoteLiteral(language) +
                    " AND ZOPERATIONHOURS.zidmtrip=OPERATIONHOURTRANSLATION.ZMODELID ";

            final String sql = "SELECT  ZOPERATIONHOURS.zidmtrip  FROM  ZOPERATIONHOURS  " +
                    "left join zguide ON zguide.zisselected=1 " +
                    translationCondition +
                    " WHERE  ZPOI= " + poiId +
                    " AND ZOPERATIONHOURS.zstate = 'open'  limit 1 ";

            try (Cursor cursor = db.rawQuery(sql, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Any fetched row is an open row of this poi.
                    hasOpenHours = true;
                }
            }
        } catch (Throwable unused) {
            // Any failure, including building or running the query, reports false.
            hasOpenHours = false;
        }

        return hasOpenHours;
    }

    @Override
    public final int compareTo(Object obj) {
        // A non-`OperationHours` argument throws `ClassCastException`, and a null argument returns
        // -1.
        OperationHours other = (OperationHours) obj;
        int result = -1;

        if (other != null) {
            // Free-text rules sort after all others. A non-free-text rule compared with a
            // free-text one keeps -1; the reverse case skips the next block and returns 1.
            if ((other.stateValue != 2) || (stateValue == 2)) {
                if ((other.stateValue == 2) || (stateValue != 2)) {
                    // For rules with the same open status, start dates are compared first. A rule
                    // with neither a start date nor an on date precedes one whose partner has an
                    // end or on date. Two rules with neither compare by weekday count, so 5 days
                    // against 7 gives -1. Cases with no matching branch fall through to 1.
                    if (other.isOpen() == isOpen()) {
                        if (startDate != null) {
                            if (other.startDate != null) {
                                return startDate.compareTo(other.startDate);
                            }
                        } else if (onDate == null) {
                            if (other.endDate != null || other.onDate != null) {
                                return -1;
                            }
                            return Integer.compare(weekdayCount(), other.weekdayCount());
                        } else if (other.onDate != null) {
                            return onDate.compareTo(other.onDate);
                        }
                    } else if (!other.isOpen()) {
                        // Reached only when this rule is open and the other is not, so it returns
                        // -1.
                        return isOpen() ? -1 : 0;
                    }
                }
                result = 1;
            }
        }
        return result;
    }

    public final int weekdayCount() {
        // Adds the raw weekday values, so any value other than 0 or 1 skews the count used by
        // `compareTo`.
        return monday + tuesday + wednesday + thursday + friday + sunday + saturday;
    }

    public final boolean isOpen() {
        return stateValue == 1;
    }

    @Override
    public final String toString() {
        return "ZOperationsHours{" + "sunday=" + sunday + ", saturday=" + saturday + ", thursday=" +
                thursday + ", friday=" + friday + ", monday=" + monday + ", tuesday=" + tuesday + ", wednesday=" +
                wednesday + ", startTimeHour=" + startTimeHour + ", endTimeHour=" + endTimeHour +
                ", startTimeMin=" + startTimeMin + ", endTimeMin=" + endTimeMin + ", onDate=" +
                onDate + ", endDate=" + endDate + ", startDate=" + startDate +
                ", stateStringValue=" + stateValue + ", rangeType=" + rangeType +
                ", freeText='" + freeText + '\'' + '}';
    }
}
