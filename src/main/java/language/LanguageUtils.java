package language;

import android.database.Cursor;

import app.database.DatabaseHelper2;
import app.poi2.GuideDao;

/**
 * The language the app database records as the user's, and whether the app offers it.
 */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    /** The code of the language marked as the user's in the database, or "" when none is. */
    public static String getDatabaseLanguage(DatabaseHelper2 db) {
        try (Cursor cursor = db.rawQuery("SELECT zcode FROM ZLANGUAGE WHERE ZUSERLANGUAGE = ? LIMIT 1",
                new String[]{"1"})) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Throwable ignored) {
            // no language table yet: no recorded language
        }
        return "";
    }

    /** True when code is one of the languages of the app's guide. */
    public static boolean isSupportedLanguage(String code, DatabaseHelper2 db) {
        if (code == null || code.trim().isEmpty()) {
            return false;
        }
        for (Object language : GuideDao.getGuideLanguageCodes(db)) {
            if (code.equalsIgnoreCase(String.valueOf(language))) {
                return true;
            }
        }
        return false;
    }
}
