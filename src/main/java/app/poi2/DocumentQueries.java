package app.poi2;

import android.database.Cursor;
import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;

/** Queries on the categories of the guide's places. */
public final class DocumentQueries {

    private static final String SHOWN = " AND ZPOI.ZISACTIVE = 1 AND ZPOI.ZHIDDEN = 0";

    private DocumentQueries() {
    }

    /**
     * The categories of the subject that have an active, shown place, as ZCATEGORY_ZIDMTRIP and
     * ZCATEGORY_ZNAME (translated when a translation exists), by name.
     */
    public static Cursor queryCategories(int subjectId, DatabaseHelper2 db) {
        return db.rawQuery("SELECT ZCATEGORY.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP, "
                + "coalesce(CATEGORYTRANSLATION.ZNAME, ZCATEGORY.ZNAME, '') AS ZCATEGORY_ZNAME FROM ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZCATEGORY.ZIDMTRIP", UserPreferences.getLanguageCode(db.context))
                + " WHERE ZCATEGORY.ZSUBJECT = ? AND EXISTS (SELECT ZPOI.Z_PK FROM ZPOI WHERE ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP"
                + " AND ZPOI.ZISACTIVE = 1 AND ZPOI.ZHIDDEN = 0) GROUP BY ZCATEGORY.ZIDMTRIP ORDER BY ZCATEGORY_ZNAME",
                new String[]{String.valueOf(subjectId)});
    }

    /**
     * The categories the planner (genius) of the selected guide uses, as getCategoryStats counts
     * them: marked ZIS_IN_GENIUS, with an active, shown place in the guide's city.
     */
    public static Cursor queryCategories(DatabaseHelper2 db) {
        return db.rawQuery("SELECT ZCATEGORY.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP, "
                + "coalesce(CATEGORYTRANSLATION.ZNAME, ZCATEGORY.ZNAME, '') AS ZCATEGORY_ZNAME FROM ZCATEGORY"
                + " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZCATEGORY = ZCATEGORY.ZIDMTRIP"
                + " LEFT JOIN ZGUIDE ON ZGUIDE.ZSUBJECTCONF = ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF"
                + DatabaseAccessor.joinCityForGuide()
                + DatabaseAccessor.joinCategoryTranslation("ZCATEGORY.ZIDMTRIP", UserPreferences.getLanguageCode(db.context))
                + " WHERE ZGUIDE.ZISSELECTED = 1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS = 1"
                + " AND EXISTS (SELECT ZPOI.Z_PK FROM ZPOI WHERE ZPOI.ZCITY = CITY.ZIDMTRIP AND ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP"
                + " AND ZPOI.ZISACTIVE = 1 AND ZPOI.ZHIDDEN = 0) GROUP BY ZCATEGORY.ZIDMTRIP ORDER BY ZCATEGORY_ZNAME", null);
    }

    /** The stored name of the category with this id; "" when there is none. */
    public static String getCategoryName(int categoryId, DatabaseHelper2 db) {
        try (Cursor cursor = db.rawQuery("SELECT ZNAME FROM ZCATEGORY WHERE ZIDMTRIP = ? LIMIT 1",
                new String[]{String.valueOf(categoryId)})) {
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }

    /** True when a selected guide has genius and one of its genius categories has an active, shown place. */
    public static boolean isGeniusAvailable(DatabaseHelper2 db) {
        try (Cursor cursor = db.rawQuery("SELECT zguide.zidmtrip FROM zguide"
                + " JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF = zguide.ZSUBJECTCONF"
                + " JOIN ZPOI ON ZPOI.ZCATEGORY = ZSUBJECTCONFCATEGORYITEM.ZCATEGORY"
                + " WHERE zguide.zisselected = 1 AND zguide.ZHASGENIUS = 1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS = 1"
                + " AND ZPOI.ZISACTIVE = 1 AND ZPOI.ZHIDDEN = 0 LIMIT 1", null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    /** The active, shown places of the subject (a book's coupons), as ZPOI_ZIDMTRIP. */
    public static Cursor queryDocuments(int subjectId, DatabaseHelper2 db) {
        return db.rawQuery("SELECT ZPOI.ZIDMTRIP AS ZPOI_ZIDMTRIP FROM ZPOI WHERE ZPOI.ZSUBJECT = ?" + SHOWN,
                new String[]{String.valueOf(subjectId)});
    }

    /** Selects (1) or clears (0) every category of the subject in the category filter. */
    public static void updateDocumentState(int subjectId, int selected, DatabaseHelper2 db) {
        db.execSqlWithArgs("UPDATE ZCATEGORY SET ZISSELECTED = ? WHERE ZSUBJECT = ?",
                new String[]{String.valueOf(selected), String.valueOf(subjectId)});
    }

    /** True when every category of the subject is selected in the category filter (no filter applies). */
    public static boolean areAllSelected(int subjectId, DatabaseHelper2 db) {
        try (Cursor cursor = db.rawQuery("SELECT ZIDMTRIP FROM ZCATEGORY WHERE ZSUBJECT = ? AND coalesce(ZISSELECTED, 0) != 1 LIMIT 1",
                new String[]{String.valueOf(subjectId)})) {
            return cursor == null || !cursor.moveToFirst();
        }
    }

    /** Selects or clears one category in the category filter. */
    public static void updateDayState(int categoryId, DatabaseHelper2 db, boolean selected) {
        db.execSqlWithArgs("UPDATE ZCATEGORY SET ZISSELECTED = ? WHERE ZIDMTRIP = ?",
                new String[]{selected ? "1" : "0", String.valueOf(categoryId)});
    }

    /** Column 0: how many active, shown places of the subject are in the category. */
    public static Cursor queryDocumentCountByDay(int subjectId, int categoryId, DatabaseHelper2 db) {
        return db.rawQuery("SELECT COUNT(*) FROM ZPOI WHERE ZPOI.ZSUBJECT = ? AND ZPOI.ZCATEGORY = ?" + SHOWN,
                new String[]{String.valueOf(subjectId), String.valueOf(categoryId)});
    }

    /** Column 0: how many categories the active, shown places of the subject are in. */
    public static Cursor queryCount(int subjectId, DatabaseHelper2 db) {
        return db.rawQuery("SELECT COUNT(DISTINCT ZPOI.ZCATEGORY) FROM ZPOI WHERE ZPOI.ZSUBJECT = ?" + SHOWN,
                new String[]{String.valueOf(subjectId)});
    }

    /**
     * One row on the active, shown places of the subject in a selected category: their count, then
     * the name and id of one of them.
     */
    public static Cursor querySummary(int subjectId, DatabaseHelper2 db) {
        return db.rawQuery("SELECT COUNT(*), ZPOI.ZNAME, MAX(ZPOI.ZIDMTRIP) FROM ZPOI"
                + " JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP = ZPOI.ZCATEGORY AND ZCATEGORY.ZISSELECTED = 1"
                + " WHERE ZPOI.ZSUBJECT = ?" + SHOWN, new String[]{String.valueOf(subjectId)});
    }
}
