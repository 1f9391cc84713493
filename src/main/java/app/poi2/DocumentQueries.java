package app.poi2;

import android.database.Cursor;
import app.database.DatabaseHelper2;

/** Queries on the categories of the guide's places. */
public final class DocumentQueries {

    private DocumentQueries() {
    }

    /** The stored name of the category with this id; "" when there is none. */
    public static String getCategoryName(int categoryId, DatabaseHelper2 db) {
        try (Cursor cursor = db.rawQuery("SELECT ZNAME FROM ZCATEGORY WHERE ZIDMTRIP = ? LIMIT 1",
                new String[]{String.valueOf(categoryId)})) {
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }
}
