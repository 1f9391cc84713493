package app.util4;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.time.TimeUtils;

/**
 * Date checks on local and offset date-times, the network and location permission, and the soft
 * keyboard.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** True when value lies between from and to, both ends included; false when any is null. */
    public static boolean isBetweenInclusive(LocalDateTime value, LocalDateTime from, LocalDateTime to) {
        return value != null && from != null && to != null && TimeUtils.isBetween(value, from, to);
    }

    /** The local date-time at the offset, UTC when none is given. */
    public static OffsetDateTime toOffsetDateTime2(LocalDateTime dateTime, ZoneOffset offset) {
        return dateTime == null ? null : dateTime.atOffset(offset == null ? ZoneOffset.UTC : offset);
    }

    public static LocalDateTime nowUtcDateTime() {
        return TimeUtils.nowDateTime();
    }

    /** Now in epoch seconds. */
    public static long now() {
        return TimeUtils.now();
    }

    /** The epoch seconds of a time; 0 for none. */
    public static long toEpoch(OffsetDateTime dateTime) {
        return dateTime == null ? 0L : dateTime.toEpochSecond();
    }

    /** The epoch seconds of a UTC wall time; -1 for none. */
    public static long toEpochSeconds(LocalDateTime dateTime) {
        return TimeUtils.toEpochSeconds(dateTime);
    }

    /** Midnight of the same day; null stays null. */
    public static LocalDateTime startOfDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().atStartOfDay();
    }

    /** The later of the two; a null one gives the other. */
    public static OffsetDateTime maxOffsetDateTime(OffsetDateTime a, OffsetDateTime b) {
        if (a == null) {
            return b;
        }
        return b == null || a.isAfter(b) ? a : b;
    }

    public static long currentEpochMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isOnline(Context context) {
        return app.util.AppUtils.isNetworkAvailable(context);
    }

    public static boolean hasInternetConnection(Context context) {
        return app.util.AppUtils.isNetworkAvailable(context);
    }

    /** The time from the first epoch milliseconds to the second. */
    public static java.time.Duration durationBetweenEpochs(long fromMillis, long toMillis) {
        return java.time.Duration.ofMillis(toMillis - fromMillis);
    }

    /** True when fine or coarse location is granted. */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the device has a compass (a magnetic field sensor) and location is granted. */
    public static boolean hasCompassAndLocation(Context context) {
        if (context == null) {
            return false;
        }
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null && hasLocationPermission(context);
    }

    /** Hides the soft keyboard when a view of the activity has the focus. */
    public static void hideKeyboardIfVisible(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * The skip-the-line tours of a place: the selected guide's active tours related to the place
     * (ZPOIRELATION from the tour to the place) that carry the skip-the-line tag of the active
     * ancillary, matching the search text, in the sort's order; showPicture is the sort's flag.
     */
    public static Cursor queryTourSubjects(int poiId, String sortKey, String searchText, boolean showPicture, DatabaseHelper2 db) {
        String language = UserPreferences.getLanguageCode(db.context);
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " left join zpoi on zpoi.zcity=city.zidmtrip "
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language)
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language)
                + " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip"
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip"
                + " LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip AND zmodeltag.zmodeltype='poi'";
        String sortOrder = PoiQueryColumns.orderByForSort(sortKey, db.context.getString(R.string.Others), showPicture);
        // The price and tag joins can give a tour several rows; grouping by _id keeps one.
        if (!sortOrder.trim().startsWith("group by")) {
            sortOrder = " group by _id " + sortOrder;
        }
        String condition = " zguide.zisselected=1 AND zsubject.zisactive=1 AND zsubject.ztype='tour' AND ZPOI.zsubject=zsubject.zidmtrip"
                + " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN = 0 AND ZPOIRELATION.ztopoi = CAST(? AS INTEGER)"
                + " AND zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary"
                + " WHERE (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) "
                + (app.util.AppUtils.isBlank(searchText) ? "" : " AND " + DatabaseAccessor.searchPoiNameCondition(searchText));
        return db.select("zsubject", joins, PoiQueryColumns.poiPriceCategoryColumns, condition + sortOrder, new String[]{String.valueOf(poiId)}, null);
    }
}
