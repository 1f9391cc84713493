/*
 * Holds app-wide guide settings on one shared instance. loadSettings fills it from the first row
 * of the guide summary query. It first clears the shared caches and resets the currency and
 * street-name fields. It then copies the row's values into the public fields and applies the
 * stored language. The static helpers cache the isTkEnabled result and return the language with a
 * fallback.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.SparseArray;

import app.account.UserPreferences;
import app.analytics.AnalyticsTracker;
import app.cache.ValueCache;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.bounds.BoundsFilter;
import app.poi2.Currency2;
import app.poi2.DocumentQueries;
import app.poi2.GuideQueries;
import app.poi2.Trip;

import java.text.NumberFormat;
import java.util.Random;

public final class AppSettings {
    public boolean hasAccommodation;
    public boolean hasGenius;

    public boolean hasStName;
    public String defaultLang;
    /**
     * Stays 1000 until a summary row is loaded, and loadSettings turns stored values below 1, such
     * as 0 or -5, into 1000 as well.
     */
    public int maxDistance = 1000;

    public NumberFormat numberFormat;
    public Currency2 dbCurrency;

    public Currency2 localCurrency;
    public NumberFormat localNumberFormat;
    public BoundsFilter pendingCurrency;

    public boolean hasLoadedFlag;
    public final SparseArray sparseCache = new SparseArray<>();

    /**
     * Created on the first getInstance call and reused afterwards, so the Context passed to later
     * calls is ignored.
     */
    public static AppSettings instance;

    public static Boolean cachedTkEnabled;

    public static final Random seededRandom = new Random(SystemClock.uptimeMillis());
    public static final Random random = new Random();

    public AppSettings(Context context) {
        hasLoadedFlag = UserPreferences.isMetricDistance(context);
    }

    /**
     * Returns "fr" while defaultLang is still null, because only loadSettings ever sets it.
     */
    public static String getLanguage(Context context) {
        return AppUtils.nullToDefault(getInstance(context).defaultLang, "fr");
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }

        return instance;
    }

    /**
     * The database lookup runs only while the cache is null, and later calls return the cached
     * value until setTkEnabled replaces it.
     */
    public static boolean isTkEnabled(Context context) {
        if (cachedTkEnabled == null) {
            Boolean result = com.bumptech.glide.TripHelper.isTripWithoutMap(-1, DatabaseHelper2.getInstance(context));
            cachedTkEnabled = result;
        }

        return cachedTkEnabled;
    }

    public static boolean setTkEnabled(boolean z) {
        cachedTkEnabled = z;
        return z;
    }

    public final void loadSettings(Context context) {
        AnalyticsTracker.getInstance().setEnabled(false);
        sparseCache.clear();
        Trip.current = null;

        if (ValueCache.cachedValues != null) {
            ValueCache.cachedValues.clear();
            ValueCache.cachedValues = null;
        }

        // These three fields are reset even when the query below fails, while every other setting
        // keeps its previous value in that case.
        dbCurrency = null;
        pendingCurrency = null;
        hasStName = false;

        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        GuideQueries guideInfo = null;

        try {
            Cursor cursor = GuideQueries.queryGuideSummary(db);
            GuideQueries loaded = null;

            try {
                // Only the first row is read, and an empty result leaves loaded null so no setting
                // changes.
                if (cursor != null && cursor.moveToFirst()) {
                    GuideQueries guide = new GuideQueries();
                    guide.currencyCode = CursorReader.getString("USER_NEW_LANGUAGE", cursor);
                    // hasStationName comes from HAS_ACCOMMODATION, and hasAccommodation below
                    // copies hasStreetName, so the later hasStName test reduces to HAS_ST_NAME >=
                    // 1.
                    guide.hasStationName = CursorReader.getInt("HAS_ACCOMMODATION", cursor) > 0;
                    guide.hasStreetName = CursorReader.getInt("HAS_ST_NAME", cursor) >= 1;
                    guide.hasAccommodation = guide.hasStreetName;
                    guide.pictureCount = CursorReader.getInt("AR_MAX_DISTANCE", cursor);
                    if (guide.pictureCount < 1) {
                        guide.pictureCount = 1000;
                    }

                    // Genius stays on only when the column is exactly 1 and
                    // DocumentQueries.isGeniusAvailable also returns true for this database.
                    guide.hasCityAreaFilter = CursorReader.getInt("HASGENIUS", cursor) == 1;
                    if (guide.hasCityAreaFilter) {
                        guide.hasCityAreaFilter = DocumentQueries.isGeniusAvailable(db);
                    }

                    CursorReader.getInt("PICTURE_COUNT", cursor);

                    guide.defaultLang = CursorReader.getString("DEFAULT_LANG", cursor);
                    // A blank stored language becomes "en", which differs from the "fr" that
                    // getLanguage returns before any row is loaded.
                    if (AppUtils.isBlank(guide.defaultLang)) {
                        guide.defaultLang = "en";
                    }

                    guide.localCurrency = Currency2.parse(CursorReader.getString("LOCAL_CURRENCY", cursor));
                    guide.dbCurrency = Currency2.parse(CursorReader.getString("DB_CURRENCY", cursor));
                    loaded = guide;
                }
            } catch (Throwable localThrowable) {
                try {
                    cursor.close();
                } catch (Throwable localThrowable2) {
                    localThrowable.addSuppressed(localThrowable2);
                }

                throw localThrowable;
            }

            if (cursor != null) {
                cursor.close();
            }
            guideInfo = loaded;
        } catch (Throwable ignored) {
        }

        // guideInfo is still null when the query threw or found no row, and then the settings keep
        // their earlier values.
        if (guideInfo != null) {
            defaultLang = guideInfo.defaultLang;
            hasStName = guideInfo.hasAccommodation && guideInfo.hasStreetName;
            hasAccommodation = guideInfo.hasStationName;
            maxDistance = guideInfo.pictureCount;
            hasGenius = guideInfo.hasCityAreaFilter;
            UserPreferences.getInstance(context).applyLanguage(context, guideInfo.currencyCode);

            // localCurrency and its number format change only when the row parses to a currency,
            // otherwise the previous ones remain.
            if (guideInfo.localCurrency != null) {
                localCurrency = guideInfo.localCurrency;
                localNumberFormat = AppUtils.getCurrencyFormat(context, localCurrency.name, true);
            }

            // Written through getInstance, so it lands on the shared instance even when
            // loadSettings runs on another object.
            getInstance(context).dbCurrency = guideInfo.dbCurrency;
        }
    }
}
