package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import android.location.Location;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.shape.AppInfo;
import com.ceag.app.R;
import com.velbevik.view.browse.list.on_my_way.DravoLiaOnMyWayListActivity;

import tags.TagItem;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;

/**
 * Reads the columns of a query row by their alias. A column the query does not hold is an error
 * (as {@link Cursor#getColumnIndexOrThrow}), except in the optional readers; SQL NULL reads as
 * null for strings and 0 for numbers. The several names of one reader are the forms its callers use.
 * Row models extend it to read their own rows.
 */
public class CursorReader {

    public static String getString(String column, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /** A stay's check-in time, as VisitQueries.queryPoiVisitCursor reads it (ZACCO_ZCHECKINTIME). */
    public static String readStart(Cursor cursor) {
        return getString("ZACCO_ZCHECKINTIME", cursor);
    }

    /** A stay's check-out time (ZACCO_ZCHECKOUTTIME). */
    public static String readEnd(Cursor cursor) {
        return getString("ZACCO_ZCHECKOUTTIME", cursor);
    }

    public static int getInt(String column, Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(String column, Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static double getDouble(String column, Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    public static float getFloat(String column, Cursor cursor) {
        return cursor.getFloat(cursor.getColumnIndexOrThrow(column));
    }

    /** The string of a column that the query may leave out: null when absent or NULL. */
    public static String getOptionalString(String column, Cursor cursor) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** The int of a column that the query may leave out: 0 when absent or NULL. */
    public static int getOptionalInt(String column, Cursor cursor) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /** The POI's rating, from the ZA_ZRATING column. */
    public static float getRating(Cursor cursor) {
        return getFloat("ZA_ZRATING", cursor);
    }

    /** Whether the subject shows ratings: its ZSHOW_RATING column is exactly 1. */
    public static boolean readShowRating(Cursor cursor) {
        return getInt("ZSHOW_RATING", cursor) == 1;
    }

    /** " IFNULL(column,' ') ": a column that a '||' concatenation may take while it is NULL. */
    public static String nullSafeColumn(String column) {
        return " IFNULL(" + column + ",' ') ";
    }

    /**
     * The column of whichever trip item a relation row of the itinerary's query joins (destination,
     * transport, cruise, service, visit of the main screen or activity), to sort the rows by.
     */
    public static String coalesceSortKey(String column) {
        return " coalesce(ZTI_DESTINATION." + column + ", ZTI_TRANSPORT." + column + ", ZTI_CRUISE." + column
                + ", ZTI_SERVICE." + column + ", ZTI_MAINSCREENVISIT." + column + ", ZTI_ACTIVITY." + column + ") ";
    }

    // The other forms that callers use for the same readers.

    public static String getNullableString(String column, Cursor cursor) {
        return getString(column, cursor);
    }

    public static String getStringOrNull(String column, Cursor cursor) {
        return getString(column, cursor);
    }

    public static String getStringColumn(String column, Cursor cursor) {
        return getString(column, cursor);
    }

    public static String getStringValue(String column, Cursor cursor) {
        return getString(column, cursor);
    }

    public static String getText(String column, Cursor cursor) {
        return getString(column, cursor);
    }

    public static String readString(String column, Cursor cursor) {
        return getString(column, cursor);
    }

    public static String readText(String column, Cursor cursor) {
        return getString(column, cursor);
    }

    public static String readOptionalString(String column, Cursor cursor) {
        return getOptionalString(column, cursor);
    }

    public static int readOptionalInt(String column, Cursor cursor) {
        return getOptionalInt(column, cursor);
    }

    public static int getIntColumn(String column, Cursor cursor) {
        return getInt(column, cursor);
    }

    public static int getIntValue(String column, Cursor cursor) {
        return getInt(column, cursor);
    }

    public static int getValue(String column, Cursor cursor) {
        return getInt(column, cursor);
    }

    public static int readInt(String column, Cursor cursor) {
        return getInt(column, cursor);
    }

    public static int readNumber(String column, Cursor cursor) {
        return getInt(column, cursor);
    }

    public static long getLongColumn(String column, Cursor cursor) {
        return getLong(column, cursor);
    }

    public static long readLong(String column, Cursor cursor) {
        return getLong(column, cursor);
    }

    public static double getDoubleColumn(String column, Cursor cursor) {
        return getDouble(column, cursor);
    }

    public static double readDouble(String column, Cursor cursor) {
        return getDouble(column, cursor);
    }

    public static double readCoordinate(String column, Cursor cursor) {
        return getDouble(column, cursor);
    }

    public static float getFloat(Cursor cursor) {
        return getRating(cursor);
    }

    public static float readRating(Cursor cursor) {
        return getRating(cursor);
    }

    public static boolean getBoolean(Cursor cursor) {
        return readShowRating(cursor);
    }

    public static boolean readBoolean(Cursor cursor) {
        return readShowRating(cursor);
    }

    public static boolean readActive(Cursor cursor) {
        return readShowRating(cursor);
    }

    public static boolean isActive(Cursor cursor) {
        return readShowRating(cursor);
    }

    /**
     * The text to store in a data column (ZDATA and the like): the JSON text as it is, which
     * {@link #getData} reads back.
     */
    public static String encodeData(Context context, String data) {
        return data;
    }

    /**
     * The JSON text of a data column that {@link #encodeData} stored, whether the row holds it as
     * text or as its UTF-8 bytes; null when the column is NULL.
     */
    public static String getData(String column, Cursor cursor, Context context) {
        int index = cursor.getColumnIndexOrThrow(column);
        if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB) {
            return new String(cursor.getBlob(index), StandardCharsets.UTF_8);
        }
        return cursor.getString(index);
    }

    /**
     * Binds a filter bar's card to its filter: the text is the category's name, else the filter's own
     * name; a selected card is filled with the main colour and white text, the others the reverse.
     */
    public static void bindTag(TagItem tag, boolean selected, String categoryName, TextView textView, CardView cardView, Context context) {
        textView.setText(categoryName == null || categoryName.isEmpty() ? tag.title : categoryName);
        int main = ContextCompat.getColor(context, R.color.mainColor);
        int white = ContextCompat.getColor(context, R.color.white);
        cardView.setCardBackgroundColor(selected ? main : white);
        textView.setTextColor(selected ? white : main);
    }

    /**
     * The streets of the selected guide's cities whose name holds the text, as _id and ZA_ZNAME, by
     * name. The caller closes the cursor.
     */
    public static Cursor queryStreets(String text, DatabaseHelper2 db) {
        return db.rawQuery("SELECT ZSTREETNAME.Z_PK AS _id, ZSTREETNAME.ZNAME AS ZA_ZNAME FROM ZSTREETNAME"
                + " JOIN ZCITY ON ZCITY.ZIDMTRIP = ZSTREETNAME.ZCITY JOIN ZGUIDE ON ZGUIDE.ZIDMTRIP = ZCITY.ZGUIDE"
                + " WHERE ZGUIDE.ZISSELECTED = 1 AND ZSTREETNAME.ZNAME LIKE ? ORDER BY ZSTREETNAME.ZNAME",
                new String[]{"%" + text + "%"});
    }

    /**
     * The places on the traveller's way (the on-my-way list and map): those of the subject that the
     * on-my-way list stored, in the chosen order (by distance from the location when so sorted;
     * by their open days within the period when sorted by dates), matching the search text.
     */
    public static Cursor queryEvents(String sortMode, OffsetDateTime start, OffsetDateTime end, String searchText,
                                     Location location, boolean showPicture, DatabaseHelper2 db) {
        AppInfo.getInstance(db.context);
        int subjectId = UserPreferences.getInstance(db.context).getIntPref(-1,
                "KY_CURRENT_SUBJECT_" + DravoLiaOnMyWayListActivity.class.getName() + "_" + AppInfo.keySuffix);
        return app.util5.AppUtils.queryPoiCursor(subjectId, false, true, sortMode, start, end, searchText,
                showPicture, location, db);
    }
}
