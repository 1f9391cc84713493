/*
 * Static helpers shared across the app: forwards to app.util.AppUtils, java.time conversions that
 * mostly read wall times as UTC, SQLite reads and writes through DatabaseAccessor for tour POIs,
 * excluded POIs, expense categories, trip roles and cruises, plus Android device checks,
 * RecyclerView setup, span editing and weather JSON parsing. Shared state is held only in four
 * @JvmField caches, which are filled lazily by reflection on Location. Several flows chain helpers
 * here: saveExcludedPois runs loadGuideIds, then restoreExcludedPois, then writes new rows;
 * saveTripRoles runs putRoleDates and applyTripRole for each role; formatDateRange builds on
 * formatDate and hour. Loops that may run long check RunningState.isRunning so a caller can stop
 * them early.
 */
package util

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Insets
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.os.StatFs
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import android.view.inputmethod.InputMethodManager
import com.google.common.util.concurrent.ListenableFuture
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import binding.RunningState
import com.ceag.app.R
import com.google.common.base.Function
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.velbevik.dao.model.container.travel.TravelItemType
import com.velbevik.dao.model.container.travel.TravelRole
import com.velbevik.dao.model.container.travel.TravelRoleInfo
import com.velbevik.view.adapter.decorator.UtilsRecyclerView
import app.util.AppUtils as CommonUtils
import app.cursor.CursorReader
import app.database.DatabaseAccessor
import app.database.DatabaseHelper2
import app.database.GuideDataStore
import app.database.PoiQueryColumns
import app.decoration.ItemSpacingDecoration
import app.weather.api.WeatherRequestType as ForecastType
import format.DayIndexFallback
import format.IndexMapper
import format.SameDayFilter
import format.TimeText
import app.geo.GeoPoint
import app.guide.util.AppPaths
import app.guide.util.GuideDataUtils
import java.io.File
import java.lang.reflect.Field
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.Temporal
import java.time.temporal.TemporalAccessor
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.stream.IntStream
import model.ResultPair
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.account.UserPreferences
import records.ExcludedPoi
import app.sql.SqlFormat
import app.support2.AppUtils2
import app.support2.TripQueries
import com.google.common.base.Preconditions
import forecast.ForecastEntry.Temperature
import forecast.ForecastEntry as WeatherInfo

object AppUtils {
    /** The text helpers of app.util.AppUtils, under the name its callers here import. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = CommonUtils.isBlank(text)

    @JvmStatic
    fun nullToDefault(value: String?, defaultValue: String?): String? = CommonUtils.nullToDefault(value, defaultValue)

    @JvmStatic
    fun objectToString(value: Any?): String = CommonUtils.objectToString(value)

    @JvmStatic
    fun parseJsonSafe(text: String?): org.json.JSONObject = CommonUtils.parseJsonSafe(text)

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = CommonUtils.isEmpty(text)

    @JvmStatic
    fun isEmptyText(text: CharSequence?): Boolean = CommonUtils.isEmptyText(text)

    @JvmStatic
    fun getInt(defaultValue: Int, key: String?, json: org.json.JSONObject?): Int = CommonUtils.getInt(defaultValue, key, json)

    @JvmStatic
    fun dpToPx(dp: Float, metrics: android.util.DisplayMetrics?): Float = CommonUtils.dpToPx(dp, metrics)

    @JvmStatic
    fun isNullOrEmpty(value: Any?): Boolean = CommonUtils.isNullOrEmpty(value)

    @JvmStatic
    fun isEmptyList(list: Collection<*>?): Boolean = CommonUtils.isEmptyList(list)

    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = CommonUtils.isTrue(value)

    @JvmStatic
    fun toBoolean(value: Any?): Boolean = CommonUtils.toBoolean(value)

    @JvmStatic
    fun createPendingIntent(requestCode: Int, context: Context, intent: android.content.Intent): android.app.PendingIntent =
        CommonUtils.createPendingIntent(requestCode, context, intent)

    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean = CommonUtils.hasNotificationPermission(context)

    @JvmStatic
    fun createNotificationChannel(name: String?, channelId: String?, urgent: Boolean, context: Context): android.app.NotificationManager =
        CommonUtils.createNotificationChannel(name, channelId, urgent, context)

    @JvmStatic
    fun getLongDateFormatter(context: Context): java.time.format.DateTimeFormatter = CommonUtils.getLongDateFormatter(context)

    @JvmStatic
    fun getDimensionFloat(resId: Int, context: Context): Float = CommonUtils.getDimensionFloat(resId, context)

    @JvmStatic
    fun isValidWebUrl(url: String?): Boolean = CommonUtils.isValidWebUrl(url)

    @JvmStatic
    fun isValidEmail(email: CharSequence?): Boolean = CommonUtils.isValidEmail(email)

    @JvmStatic
    fun focusEditText(editText: android.widget.EditText?) = CommonUtils.focusEditText(editText)

    @JvmStatic
    fun getUriForFile(context: Context, file: java.io.File): android.net.Uri = CommonUtils.getUriForFile(context, file)

    @JvmStatic
    fun readFile(path: String?): String? = CommonUtils.readFile(path)

    /**
     * The target has a different name, parseColorOrDefault, and takes the same argument order,
     * with the default colour first.
     */
    @JvmStatic
    fun parseColor(defaultColor: Int, text: String?): Int = CommonUtils.parseColorOrDefault(defaultColor, text)

    /** A number kept as a view's tag (an Integer, or its text); defaultValue for anything else. */
    @JvmStatic
    fun parseIntOrDefaultObject(defaultValue: Int, value: Any?): Int =
        if (value is Number) value.toInt() else value?.toString()?.trim()?.toIntOrNull() ?: defaultValue

    /**
     * Gives full epoch milliseconds from app.util4.AppUtils, whereas nowMillis below builds its
     * value from whole seconds and always ends in 000.
     */
    @JvmStatic
    fun currentTimeMillis(): Long = app.util4.AppUtils.currentEpochMillis()

    /**
     * The guide being downloaded, kept as keys of a crash report: its SKU, the main voyage, the
     * item and the language. Without a Firebase set-up, or one without the crash reporter's component
     * (res/values/firebase.xml and the manifest's Firebase components), there is none to keep them.
     */
    @JvmStatic
    fun setCrashKeys(sku: String?, voyageId: Int, itemId: Int, language: String?) {
        // A RuntimeException from getInstance becomes null and the elvis returns, so a missing
        // crash reporter leaves the caller's work running and sets no keys.
        val crashlytics: com.google.firebase.crashlytics.FirebaseCrashlytics = try {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
        } catch (e: RuntimeException) {
            null
        } ?: return
        // Null text is stored as an empty string, while the two ints go through the Int overload
        // of setCustomKey.
        crashlytics.setCustomKey("sku", sku ?: "")
        crashlytics.setCustomKey("voyage_id", voyageId)
        crashlytics.setCustomKey("item_id", itemId)
        crashlytics.setCustomKey("language", language ?: "")
    }

    /** The time from start to end (two OffsetDateTimes or two LocalDateTimes). */
    @JvmStatic
    fun durationBetween(start: java.time.temporal.Temporal, end: java.time.temporal.Temporal): java.time.Duration =
        java.time.Duration.between(start, end)

    /**
     * Caches the reflected private Location field mFieldsMask. It stays null until
     * getFieldsMaskField first succeeds and is reused after that; callers may also reset it
     * because it is a public var.
     */
    @JvmField
    var fieldsMaskField: Field? = null

    /**
     * Cached value of Location's static HAS_SPEED_ACCURACY_MASK, which getSpeedAccuracyMask reads
     * once; null means not yet read.
     */
    @JvmField
    var speedAccuracyMask: Int? = null

    /**
     * Cached value of Location's static HAS_BEARING_ACCURACY_MASK, which getBearingAccuracyMask
     * reads once; null means not yet read.
     */
    @JvmField
    var bearingAccuracyMask: Int? = null

    /**
     * Cached value of Location's static HAS_VERTICAL_ACCURACY_MASK, which getVerticalAccuracyMask
     * reads once; null means not yet read.
     */
    @JvmField
    var verticalAccuracyMask: Int? = null

    /**
     * Returns a cursor over the POIs tied to poiId through ZPOIRELATION.ztopoi, limited to active
     * tour subjects of the selected guide, active and visible POIs, a fixed model tag, and
     * selected tags. An optional name filter narrows the result, and sortOrder chooses the
     * ordering. When light is true, fewer columns and fewer joins are used.
     */
    @JvmStatic
    fun queryTourPois(
        poiId: Int,
        sortOrder: String?,
        filter: String?,
        light: Boolean,
        db: DatabaseAccessor
    ): Cursor? {
        // The light projection takes only id columns. The full one adds price columns and the
        // aggregate min price as ZA_ZPRICECAT, which works only because of the group by added
        // below.
        val projection = if (light) PoiQueryColumns.poiIdColumns else PoiQueryColumns.concatColumns(
            PoiQueryColumns.poiPriceColumns,
            "min(zpoipricecategory.zprice) AS ZA_ZPRICECAT"
        )
        // This one language code feeds every translation join, so names, areas and categories come
        // back in the user's language.
        val language = UserPreferences.getLanguageCode(db.context)
        // The full join list adds a category translation, the POI picture (only when zpicture is
        // positive) and the visit relations. The light list leaves out all three and is otherwise
        // the same.
        val fullJoins =
            " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                DatabaseAccessor.joinCityForGuide() +
                " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea(
                "ZPOI.ZCITYAREA",
                language
            ) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) +
                " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1" +
                DatabaseAccessor.joinVisitRelations(false, false) +
                " LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip "
        val lightJoins =
            " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                DatabaseAccessor.joinCityForGuide() +
                " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) +
                " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1 LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip "
        // The localized Others text is passed to orderByForSort together with the sort key and the
        // light flag.
        val order = PoiQueryColumns.orderByForSort(sortOrder, db.context.getString(R.string.Others), light)
        // When the clause does not already start with group by, "group by _id " is put in front of
        // it. For example, "order by name" becomes "group by _id order by name", which collapses
        // the rows that the one-to-many joins repeat for each _id.
        val groupBy = if (!order.trim().startsWith("group by")) "group by _id " + order else order
        // In the condition text, poiId follows "ZPOIRELATION.ztopoi =". A blank filter adds
        // nothing, otherwise " AND " and the name condition are added, and the grouping and order
        // come last. No selection arguments are bound.
        return db.select(
            "zsubject",
            if (light) lightJoins else fullJoins,
            projection,
            android.support.v4.media.StringHelpers.appendText(
                com.google.android.gms.maps.model.SharedHelpers.numberBuilder(
                    poiId,
                    " zguide.zisselected=1  AND ZTAGCONFITEM.ztag > 0   and TAGTO.ZISSELECTED=1  AND zsubject.zisactive=1 AND zsubject.ztype='tour' AND ZPOIRELATION.ztopoi =",
                    " AND MODELTAGTO.ztag=202 AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  "
                ),
                if (CommonUtils.isBlank(filter)) "" else " AND " + DatabaseAccessor.searchPoiNameCondition(filter),
                groupBy
            ),
            arrayOf<String>(),
            null
        )
    }

    /**
     * Null or blank text gives null. Other text must match HH:mm strictly, with two-digit hours,
     * so "07:05" parses while "7:05" throws DateTimeParseException.
     */
    @JvmStatic
    fun parseHourMinute(text: String?): LocalTime? {
        if (CommonUtils.isBlank(text)) {
            return null
        }
        return LocalTime.parse(text, DateTimeFormatter.ofPattern("HH:mm"))
    }

    /**
     * Formats the date with the formatter and runs TimeText.applySeparator over the result only
     * when applySeparator is true.
     */
    @JvmStatic
    fun formatDate(
        date: OffsetDateTime,
        separator: String?,
        dateTimeFormatter: DateTimeFormatter,
        applySeparator: Boolean
    ): String? {
        return if (applySeparator) TimeText.applySeparator(
            date.format(dateTimeFormatter),
            separator
        ) else date.format(dateTimeFormatter)
    }

    /**
     * Keeps the date and sets the time to 00:00, so 14:30 becomes midnight of the same day. Null
     * passes through as null.
     */
    @JvmStatic
    fun truncateToDay(datetime: LocalDateTime?): LocalDateTime? {
        return datetime?.truncatedTo(ChronoUnit.DAYS)
    }

    // Returns the result of a completed future, retrying when the wait is interrupted.
    @JvmStatic
    @Throws(ExecutionException::class)
    fun getDone(involved: Future<*>): Any? {
        // checkState throws IllegalStateException for an unfinished future, so get is only called
        // when it returns at once. An interrupt during get is remembered and the loop retries. The
        // thread's interrupt flag is set again before the result is returned or the failure is
        // rethrown, so callers still see the interrupt.
        Preconditions.checkState(involved.isDone, "Future was expected to be done: %s", involved)
        var interrupted = false
        while (true) {
            val result: Any?
            try {
                result = involved.get()
            } catch (ex: InterruptedException) {
                interrupted = true
                continue
            } catch (ex: Throwable) {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                throw ex
            }
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
            return result
        }
    }

    /**
     * Truncates to midnight while keeping the original offset, so the result is the start of that
     * day in the date's own offset, not in UTC. Null gives null.
     */
    @JvmStatic
    fun getStartOfDay(date: OffsetDateTime?): OffsetDateTime? {
        return date?.truncatedTo(ChronoUnit.DAYS)
    }

    /**
     * Returns the Duration from the first epoch second to the second one, with both read as UTC.
     * For example, 0 and 3600 give one hour, and swapping them gives minus one hour.
     */
    @JvmStatic
    fun compareTo(epochSeconds1: Long, epochSeconds2: Long): Duration {
        return getDuration(toOffsetDateTime(epochSeconds1, null), toOffsetDateTime(epochSeconds2, null))
    }

    /**
     * guideIds is the comma-separated id text from loadGuideIds and is spliced straight into the
     * SQL. The first update unhides excluded POIs of these guides whose category belongs to the
     * guides' subject configuration. The second hides visible, active excluded POIs whose category
     * is not in that set. Both updates read ZEXCLUDEDPOI, so they must run before the delete at
     * the end.
     */
    @JvmStatic
    fun restoreExcludedPois(guideIds: String?, db: DatabaseAccessor) {
        db.execSqlWithArgs(
            SqlFormat.concat(
                "update zpoi set zhidden=0 where  zhidden=1 and zpoi.zidmtrip in( select ZEXCLUDEDPOI.ZPOIID from ZEXCLUDEDPOI  where    ZEXCLUDEDPOI.ZGUIDEID in (",
                guideIds,
                ")  AND ZPOI.ZISACTIVE = 1   AND zpoi.ZHIDDEN  = 1    AND zpoi.zcategory IN (                SELECT zsubjectconfcategoryitem.ZCATEGORY                  FROM ZGUIDE                   LEFT JOIN zsubjectconfcategoryitem ON zsubjectconfcategoryitem.zsubjectconf = zguide.zsubjectconf                 WHERE ZGUIDE.ZIDMTRIP in(",
                guideIds,
                ")            ) ) "
            ),
            null
        )
        db.execSqlWithArgs(
            SqlFormat.appendAll(
                ") )  and zpoi.zidmtrip>0  AND ZPOI.ZISACTIVE = 1  AND zpoi.ZHIDDEN  = 0  and zpoi.zcategory not in  (               SELECT zsubjectconfcategoryitem.ZCATEGORY                FROM ZGUIDE                     left join zsubjectconfcategoryitem on zsubjectconfcategoryitem.zsubjectconf=zguide.zsubjectconf                 WHERE ZGUIDE.ZIDMTRIP in(",
                guideIds,
                ") )",
                StringBuilder("update zpoi set zhidden=1 where  zhidden=0 and zpoi.zidmtrip in( select ZEXCLUDEDPOI.ZPOIID from ZEXCLUDEDPOI  where    ZEXCLUDEDPOI.ZGUIDEID in (")
                    .append(guideIds)
            ),
            null
        )
        // Removes the stored exclusions of these guides so that saveExcludedPois can write the
        // fresh list in their place.
        db.delete("ZEXCLUDEDPOI", " ZEXCLUDEDPOI.ZGUIDEID in(" + guideIds + ")", null)
    }

    /**
     * Returns zero when either end is null. Duration.between needs temporals that support seconds,
     * so two LocalDates throw, while LocalDateTimes, OffsetDateTimes and Instants work.
     */
    @JvmStatic
    fun getDuration(startDate: Temporal?, endDate: Temporal?): Duration {
        if (startDate != null && endDate != null) {
            return Duration.between(startDate, endDate)
        }
        return Duration.ofNanos(0L)
    }

    /**
     * Starts from the trip-wide start_date and end_date and replaces them with dates.<role name>
     * only when that role's start and end are both non-blank. ZSTARTDATE and ZENDDATE are written
     * only when both final dates are non-blank. Nothing is removed from values, so keys put by an
     * earlier call on the same ContentValues remain.
     */
    @JvmStatic
    fun putRoleDates(trip: JSONObject, role: TravelRole, values: ContentValues) {
        var startDate = trip.optString("start_date")
        var endDate = trip.optString("end_date")
        val dates = trip.optJSONObject("dates")
        val name = role.getName()
        if (dates != null) {
            val roleDates = dates.optJSONObject(name)
            if (roleDates != null) {
                val roleStartDate = roleDates.optString("start_date")
                val roleEndDate = roleDates.optString("end_date")
                if (!CommonUtils.isBlank(roleStartDate) && !CommonUtils.isBlank(roleEndDate)) {
                    endDate = roleEndDate
                    startDate = roleStartDate
                }
            }
        }
        if (!CommonUtils.isBlank(startDate) && !CommonUtils.isBlank(endDate)) {
            values.put("ZSTARTDATE", AppUtils2.parseDateToEpochSecond(startDate))
            values.put("ZENDDATE", AppUtils2.parseDateToEpochSecond(endDate))
        }
    }

    /**
     * The span from now, taken in UTC, to date. It is positive when date lies in the future,
     * negative when it is past, and zero when date is null.
     */
    @JvmStatic
    fun getDurationFromNow(date: OffsetDateTime?): Duration {
        return getDuration(Instant.now().atOffset(ZoneOffset.UTC), date)
    }

    /**
     * Type 36 gets no decoration while disabled. Types 1, 4 and 5 get 1 dp spacing. Types 2, 3 and
     * 6 get a dimension resource. Type 33 gets that dimension with a 65 dp offset, type 35 gets 10
     * dp with a 65 dp offset, and type 34 gets only the 65 dp offset. Any other type gets 1 dp.
     * Offset -1 is passed where no offset is set.
     */
    @JvmStatic
    fun addItemSpacing(view: RecyclerView, resources: Resources, enabled: Boolean, type: Int) {
        if (type == 36 && !enabled) {
            return
        }
        val spacing: Int
        val offset: Int
        if (1 == type || 4 == type || 5 == type) {
            spacing = CommonUtils.dpToPx(1f, resources.displayMetrics).toInt()
            offset = -1
        } else if (2 == type || 3 == type || 6 == type) {
            spacing = resources.getDimension(2131165359).toInt()
            offset = -1
        } else if (33 == type) {
            spacing = resources.getDimension(2131165359).toInt()
            offset = CommonUtils.dpToPx(65f, resources.displayMetrics).toInt()
        } else if (35 == type) {
            spacing = CommonUtils.dpToPx(10f, resources.displayMetrics).toInt()
            offset = CommonUtils.dpToPx(65f, resources.displayMetrics).toInt()
        } else if (34 == type) {
            offset = CommonUtils.dpToPx(65f, resources.displayMetrics).toInt()
            spacing = 0
        } else {
            spacing = CommonUtils.dpToPx(1f, resources.displayMetrics).toInt()
            offset = -1
        }
        // An index of -1 makes RecyclerView append this decoration after any that are already
        // attached.
        view.addItemDecoration(ItemSpacingDecoration(enabled, type, offset, spacing), -1)
    }

    /**
     * Lists the expense categories linked to the voyage through ZPMCRELATION, with the translated
     * name for the user's language, the id and the symbol, sorted by name in ascending order.
     */
    @JvmStatic
    fun queryExpenseCategories(voyageId: Int, db: DatabaseAccessor): Cursor? {
        val builder = StringBuilder("select  ")
        com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn(
            "ztranslation.zname",
            "ZEXPENSECATEGORIES.ZNAME",
            " as ZEXPENSECATEGORIES_ZNAME  ,ZEXPENSECATEGORIES.ZIDMTRIP as ZEXPENSECATEGORIES_ZIDMTRIP,  ZEXPENSECATEGORIES.ZSYMBOL as ZEXPENSECATEGORIES_ZSYMBOL  from ZPMCRELATION  left join zguide ON zguide.zisselected=1  left join ZEXPENSECATEGORIES on ZEXPENSECATEGORIES.zidmtrip=ZPMCRELATION.ZEXPENSECATEGORY left join ZTRANSLATION on ZTRANSLATION.ZMODELID=ZEXPENSECATEGORIES.zidmtrip and ztranslation.zmodeltype='expense_categories'  and ztranslation.zlanguage = '",
            builder
        )
        // The language code goes inside the quotes left open by the join text, and voyageId is
        // appended as a number. No arguments are bound.
        return db.rawQuery(
            builder.append(UserPreferences.getLanguageCode(db.context))
                .append("' where  ZPMCRELATION.ZEXPENSECATEGORY>0 and ZPMCRELATION.ZVOYAGEID=").append(voyageId)
                .append(" order by  ZEXPENSECATEGORIES_ZNAME asc ").toString(),
            null
        )
    }

    /**
     * LocalTime.MAX is 23:59:59.999999999, so 10:15 becomes the last instant of the same date.
     * Attaching UTC and reading the local value back leaves that wall time unchanged. getDayIndex
     * uses it as the inclusive end of a day.
     */
    @JvmStatic
    fun getEndOfDayUtc(max: LocalDateTime): LocalDateTime {
        return LocalDateTime.of(max.toLocalDate(), LocalTime.MAX).atOffset(ZoneOffset.UTC).toLocalDateTime()
    }

    /**
     * If Location has no such field, getDeclaredField throws NoSuchFieldException. That exception
     * propagates, nothing is cached, and the next call tries again.
     */
    @JvmStatic
    fun getFieldsMaskField(): Field? {
        if (fieldsMaskField == null) {
            val field = Location::class.java.getDeclaredField("mFieldsMask")
            field.isAccessible = true
            fieldsMaskField = field
        }
        return fieldsMaskField
    }

    /**
     * Midnight at the start of the same date. As in getEndOfDayUtc, the UTC step does not change
     * the wall time.
     */
    @JvmStatic
    fun getStartOfDayUtc(min: LocalDateTime): LocalDateTime {
        return LocalDateTime.of(min.toLocalDate(), LocalTime.MIN).atOffset(ZoneOffset.UTC).toLocalDateTime()
    }

    /**
     * The estimate replaces the duration only when both values are positive. For example, 5400 and
     * 3600 give 3600, while 0 and 3600 keep 0. A missing key reads as 0 through optLong before the
     * value is formatted as seconds.
     */
    @JvmStatic
    fun getTransportDuration(transport: JSONObject, context: Context): String? {
        var duration = transport.optLong("transport_duration")
        if (duration > 0L && transport.has("estimated_transport_duration")) {
            val estimatedDuration = transport.optLong("estimated_transport_duration")
            if (estimatedDuration > 0L) {
                duration = estimatedDuration
            }
        }
        return CommonUtils.formatSecondsDuration(duration, context)
    }

    /**
     * Reads the attribute from the platform Animation_Activity style and returns its resource id,
     * or -1 when that style has none. The array is recycled before returning, as
     * obtainStyledAttributes requires.
     */
    @JvmStatic
    fun getStyledResourceId(attribute: Int, context: Context): Int {
        val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attribute))
        val resourceId = array.getResourceId(0, -1)
        array.recycle()
        return resourceId
    }

    // Resolves the guide ids of the given skus; returns the comma separated ids and a sku to id map.
    @JvmStatic
    fun loadGuideIds(skus: Iterator<*>, state: RunningState, db: DatabaseAccessor): ResultPair {
        // Ids are joined into comma-separated text for restoreExcludedPois, and idsBySku maps each
        // sku to its id.
        var ids = ""
        val skuList = ArrayList<String>()
        // Only items taken while running are queried. The iterator is used up here, which is why
        // saveExcludedPois asks for a second one. Each item must be a String, or the cast throws.
        while (skus.hasNext() && state.isRunning) {
            skuList.add(skus.next() as String)
        }
        val idsBySku = HashMap<String, Int>()
        try {
            var cursor: Cursor? = null
            if (skuList.isNotEmpty()) {
                // One placeholder is written per sku and the skus are bound as arguments; for
                // example, three skus give "in(?,?,?)". When no skus are collected, no query runs
                // and the result is empty.
                cursor = db.rawQuery(
                    "select  zguide.zidmtrip as _ID, zguide.zsku as ZGUIDE_zsku from zguide where zsku in(" +
                        skuList.joinToString(",") { "?" } + ")",
                    skuList.toTypedArray()
                )
            }
            // use closes the cursor even on failure. When several rows share a sku, the last id
            // stored for it wins in the map.
            cursor?.use { cur ->
                while (cur.moveToNext() && state.isRunning) {
                    val id = CursorReader.getInt("_ID", cur)
                    idsBySku[CursorReader.getString("ZGUIDE_zsku", cur)] = id
                    ids += id
                    // A comma follows every id except the last row, so three rows give "4,7,9".
                    if (!cur.isLast) {
                        ids += ","
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return ResultPair(ids, idsBySku)
    }

    /**
     * The UTC wall time of the epoch second. For example, 0 gives midnight of the epoch day, and
     * 86399 gives 23:59:59 of that day.
     */
    @JvmStatic
    fun toLocalDateTime(epochSeconds: Long): LocalDateTime? {
        val date = toOffsetDateTime(epochSeconds, null)
        return date?.toLocalDateTime()
    }

    /**
     * The static field is read with getInt(null), and the value is cached after the first
     * successful call.
     */
    @JvmStatic
    fun getBearingAccuracyMask(): Int {
        if (bearingAccuracyMask == null) {
            val declaredField = Location::class.java.getDeclaredField("HAS_BEARING_ACCURACY_MASK")
            declaredField.isAccessible = true
            bearingAccuracyMask = declaredField.getInt(null)
        }
        return bearingAccuracyMask!!
    }

    /**
     * The first pass finds the first ASCII capital. With none found, the same String instance is
     * returned without copying. Otherwise the remaining characters are copied and only 'A' to 'Z'
     * are flipped by xor 0x20, so 'Q' (81) becomes 'q' (113) and non-ASCII letters are left as
     * they are.
     */
    @JvmStatic
    fun toLowerCaseAscii(text: String): String {
        val length = text.length
        var index = 0
        while (index < length) {
            val charAt = text[index]
            if (charAt >= 'A' && charAt <= 'Z') {
                val chars = text.toCharArray()
                while (index < length) {
                    val c = chars[index]
                    if (c >= 'A' && c <= 'Z') {
                        chars[index] = (c.code xor 0x20).toChar()
                    }
                    index++
                }
                return String(chars)
            }
            index++
        }
        return text
    }

    /**
     * Reads and caches HAS_SPEED_ACCURACY_MASK on the same pattern as getBearingAccuracyMask.
     */
    @JvmStatic
    fun getSpeedAccuracyMask(): Int {
        if (speedAccuracyMask == null) {
            val declaredField = Location::class.java.getDeclaredField("HAS_SPEED_ACCURACY_MASK")
            declaredField.isAccessible = true
            speedAccuracyMask = declaredField.getInt(null)
        }
        return speedAccuracyMask!!
    }

    /**
     * Multiplies whole seconds by 1000, so sub-second parts are lost. Null gives -1 from
     * toEpochSecond, so the result is -1000.
     */
    @JvmStatic
    fun toEpochMillis(temporal: TemporalAccessor?): Long {
        return toEpochSecond(temporal) * 1000L
    }

    /**
     * Reads and caches HAS_VERTICAL_ACCURACY_MASK on the same pattern as the other mask getters.
     */
    @JvmStatic
    fun getVerticalAccuracyMask(): Int {
        if (verticalAccuracyMask == null) {
            val declaredField = Location::class.java.getDeclaredField("HAS_VERTICAL_ACCURACY_MASK")
            declaredField.isAccessible = true
            verticalAccuracyMask = declaredField.getInt(null)
        }
        return verticalAccuracyMask!!
    }

    /**
     * Null gives null, a blank zoneId means UTC, and an unknown zone id makes ZoneId.of throw. A
     * LocalDateTime is read as wall time in the zone, a LocalDate as midnight in it, and a Long as
     * epoch seconds. Any other type throws, including a boxed Int such as 5.
     */
    @JvmStatic
    fun toOffsetDateTime(any: Any?, zoneId: String?): OffsetDateTime? {
        if (any == null) {
            return null
        }
        val zone: ZoneId = if (CommonUtils.isBlank(zoneId)) {
            ZoneOffset.UTC
        } else {
            ZoneId.of(zoneId)
        }
        if (any is LocalDateTime) {
            return any.atZone(zone).toOffsetDateTime()
        }
        if (any is LocalDate) {
            return any.atStartOfDay().atZone(zone).toOffsetDateTime()
        }
        if (any !is Long) {
            throw IllegalArgumentException("Unsupported type for conversion to OffsetDateTime")
        }
        return Instant.ofEpochSecond(any).atZone(zone).toOffsetDateTime()
    }

    /**
     * Reads the epoch second as a UTC wall time and gives it a UTC offset. Null is returned only
     * if toLocalDateTime gives null.
     */
    @JvmStatic
    fun toUtcOffsetDateTime(epochSeconds: Long): OffsetDateTime? {
        val date = toLocalDateTime(epochSeconds)
        return date?.atOffset(ZoneOffset.UTC)
    }

    /**
     * Each wall time is tagged with a UTC offset without being shifted. The output array has the
     * same length and order as the input.
     */
    @JvmStatic
    fun toOffsetDateTimes(dates: Array<LocalDateTime>): Array<OffsetDateTime?> {
        val result = arrayOfNulls<OffsetDateTime>(dates.size)
        for (index in dates.indices) {
            result[index] = dates[index].atOffset(ZoneOffset.UTC)
        }
        return result
    }

    /**
     * A missing time means midnight. The local time stays as written, and the system zone's offset
     * valid at that wall time is attached to it.
     */
    @JvmStatic
    fun toSystemOffsetDateTime(date: LocalDate, time: LocalTime?): OffsetDateTime {
        val offset = ZoneId.systemDefault().rules
            .getOffset(if (time == null) date.atTime(0, 0) else date.atTime(time))
        return OffsetDateTime.of(if (time == null) date.atTime(0, 0) else date.atTime(time), offset)
    }

    /**
     * Null gives -1. LocalDateTime and LocalDate are read as UTC, with a LocalDate taken at
     * midnight. Offset and zoned values use their own offsets. Anything else goes through
     * Instant.from, which throws DateTimeException for types such as LocalTime that hold no
     * instant.
     */
    @JvmStatic
    fun toEpochSecond(temporal: TemporalAccessor?): Long {
        if (temporal == null) {
            return -1L
        }
        if (temporal is LocalDateTime) {
            return temporal.toEpochSecond(ZoneOffset.UTC)
        }
        if (temporal is OffsetDateTime) {
            return temporal.toEpochSecond()
        }
        if (temporal is ZonedDateTime) {
            return temporal.toEpochSecond()
        }
        if (temporal is LocalDate) {
            return temporal.atStartOfDay().toEpochSecond(ZoneOffset.UTC)
        }
        return Instant.from(temporal).toEpochMilli() / 1000L
    }

    /**
     * With no airline object, or with a pre_check_in_time below 1, including a missing key that
     * reads as 0, the result is 24. Any value of 1 or more is returned unchanged, so 3 gives 3.
     */
    @JvmStatic
    fun getPreCheckInTime(transport: JSONObject): Int {
        val airline = transport.optJSONObject("transport_airline")
        val preCheckInTime: Int = if (airline != null) {
            airline.optInt("pre_check_in_time")
        } else {
            24
        }
        if (preCheckInTime < 1) {
            return 24
        }
        return preCheckInTime
    }

    /**
     * Mirror of toLowerCaseAscii: the original instance comes back when there is no 'a' to 'z',
     * and otherwise each such letter from the first one onward is flipped by xor 0x20.
     */
    @JvmStatic
    fun toUpperCaseAscii(text: String): String {
        val length = text.length
        var index = 0
        while (index < length) {
            val charAt = text[index]
            if (charAt >= 'a' && charAt <= 'z') {
                val chars = text.toCharArray()
                while (index < length) {
                    val c = chars[index]
                    if (c >= 'a' && c <= 'z') {
                        chars[index] = (c.code xor 0x20).toChar()
                    }
                    index++
                }
                return String(chars)
            }
            index++
        }
        return text
    }

    /**
     * Blank text gives buildLocale("fr"). Any of nn, nb_NO, no and nb, in any case, gives
     * Locale("no", "NO"). A language that differs from the default's gives a Locale without a
     * country. One matching the default, such as "EN" under en_US, returns the default locale
     * itself.
     */
    @JvmStatic
    fun getLocale(language: String?): Locale {
        try {
            if (CommonUtils.isBlank(language)) {
                return buildLocale("fr")
            }
            if ("nn".equals(language, ignoreCase = true) || "nb_NO".equals(language, ignoreCase = true)
                || "no".equals(language, ignoreCase = true) || "nb".equals(language, ignoreCase = true)
            ) {
                return Locale("no", "NO")
            }
            if (!language!!.equals(Locale.getDefault().language, ignoreCase = true)) {
                return Locale(language)
            }
        } catch (exception: Exception) {
            return buildLocale("fr")
        }
        return Locale.getDefault()
    }

    // Chains the function onto the input future, running it on the given executor.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun transformFuture(input: ListenableFuture<*>, function: Function<*, *>, executor: Executor): ListenableFuture<*> {
        // The unchecked casts drop the generic types. A function whose input type does not match
        // the future's value fails with ClassCastException only when it runs, and that failure
        // shows up in the returned future.
        return Futures.transform(input as ListenableFuture<Any?>, function as Function<Any?, Any?>, executor)
    }

    /**
     * Without a window manager, a fixed 300 x 500 is written. From API 30, the size is the window
     * bounds minus the system bar insets, which are counted even while the bars are hidden, with
     * floors of 300 and 500. For example, 1080 x 2400 bounds with 80 px on top and 120 px at the
     * bottom give 1080 x 2200.
     */
    @JvmStatic
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val displayMetrics = context.resources.displayMetrics
        val windowManager = context.getSystemService("window") as WindowManager?
        if (windowManager == null) {
            displayMetrics.widthPixels = 300
            displayMetrics.heightPixels = 500
            return displayMetrics
        }
        if (Build.VERSION.SDK_INT >= 30) {
            val currentWindowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            val insets: Insets = currentWindowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val bounds: Rect = currentWindowMetrics.bounds
            displayMetrics.widthPixels = Math.max(300, bounds.width() - insets.left - insets.right)
            displayMetrics.heightPixels = Math.max(500, bounds.height() - insets.top - insets.bottom)
        } else {
            // The floors are applied first, and then the display's own metrics are read into the
            // same object.
            displayMetrics.widthPixels = Math.max(300, displayMetrics.widthPixels)
            displayMetrics.heightPixels = Math.max(500, displayMetrics.heightPixels)
            windowManager.defaultDisplay.getMetrics(displayMetrics)
        }
        return displayMetrics
    }

    /**
     * excluded maps each guide sku to an array of POI ids. The skus are first resolved to guide
     * ids, the guides' old exclusions are reset and deleted, and then one ExcludedPoi row is saved
     * for each id, with finishBatch called at the end. A null or empty object does nothing.
     */
    @JvmStatic
    fun saveExcludedPois(excluded: JSONObject?, state: RunningState, db: DatabaseAccessor) {
        if (excluded == null) {
            return
        }
        try {
            val keys = excluded.keys()
            if (!keys.hasNext()) {
                return
            }
            val guides = loadGuideIds(keys, state, db)
            restoreExcludedPois(guides.first as String, db)
            val store = GuideDataStore.getInstance(db.context)
            // the first iterator is used up by loadGuideIds
            val guideKeys = excluded.keys()
            while (guideKeys.hasNext() && state.isRunning) {
                val key = guideKeys.next()
                if (CommonUtils.isBlank(key)) {
                    continue
                }
                // Keys whose sku did not resolve to a guide id are skipped by the elvis continue,
                // and a key without an array saves nothing.
                val pois = excluded.optJSONArray(key)
                @Suppress("UNCHECKED_CAST")
                val guideId: Int = (guides.second as HashMap<String, Int>)[key] ?: continue
                var index = 0
                while (pois != null && index < pois.length() && state.isRunning) {
                    val excludedPoi = ExcludedPoi()
                    excludedPoi.guideId = guideId
                    // An id may be a JSON number or numeric text, so 12 and "12" both give 12.
                    // Text such as "12a" throws JSONException, which the outer catch swallows
                    // along with the rest of the import, before finishBatch runs.
                    val value = pois.get(index)
                    val poiId: Int
                    if (value is Number) {
                        poiId = value.toInt()
                    } else {
                        try {
                            poiId = Integer.parseInt(value.toString())
                        } catch (e: Exception) {
                            throw JSONException("Value " + value + " at " + index + " cannot be converted to int")
                        }
                    }
                    excludedPoi.poiId = poiId
                    store.saveOptionally(excludedPoi, false)
                    index++
                }
            }
            store.finishBatch()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns "" when withTime is false. Otherwise it formats and separates the time in the same
     * way formatDate does.
     */
    @JvmStatic
    fun hour(
        dateOffSet: OffsetDateTime,
        withTime: Boolean,
        separator: String?,
        dateTimeFormatter: DateTimeFormatter,
        applySeparator: Boolean
    ): String? {
        if (withTime) {
            return if (applySeparator) {
                TimeText.applySeparator(dateOffSet.format(dateTimeFormatter), separator)
            } else dateOffSet.format(dateTimeFormatter)
        }
        return ""
    }

    /**
     * Chooses the link for the user's locale language, then "fr", then "en". For example, links
     * for de and en with an Italian user give the en link, while links for de alone give null even
     * though the object is not empty.
     */
    @JvmStatic
    fun getCheckInLink(airline: JSONObject?, context: Context): String? {
        if (airline != null && airline.has("transport_airline_check_in_links")) {
            val links = airline.optJSONObject("transport_airline_check_in_links")
            if (links != null && links.length() > 0) {
                var defaultLanguage = UserPreferences.getLocale(context).language
                if (!links.has(defaultLanguage)) {
                    defaultLanguage = "fr"
                    if (!links.has("fr")) {
                        defaultLanguage = "en"
                    }
                }
                if (links.has(defaultLanguage)) {
                    return links.optString(defaultLanguage)
                }
            }
        }
        return null
    }

    /**
     * Does nothing for a null token, or when GuideDataUtils reports the activity finished.
     * "input_method" is the name of the input method service, and any exception from hiding is
     * ignored.
     */
    @JvmStatic
    fun hideSoftInput(iBinder: IBinder?, flags: Int, activity: FragmentActivity?) {
        if (iBinder == null) {
            return
        }
        if (GuideDataUtils.isActivityFinished(activity)) {
            return
        }
        try {
            val imm: InputMethodManager? =
                if (activity == null) null else activity.getSystemService("input_method") as InputMethodManager?
            if (imm != null) {
                imm.hideSoftInputFromWindow(iBinder, flags)
            }
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun hideKeyboard(activity: FragmentActivity?) {
        // Hides the keyboard from the view that currently has focus, passing flags 2. When no view
        // has focus, nothing happens.
        if (!GuideDataUtils.isActivityFinished(activity)) {
            try {
                val view = activity?.currentFocus
                if (view != null) {
                    hideSoftInput(view.windowToken, 2, activity)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * A future that already holds the body, null included.
     */
    @JvmStatic
    fun immediateFuture(responseBody: Any?): ListenableFuture<*> {
        return Futures.immediateFuture(responseBody)
    }

    /**
     * Maps a single-bit type to its bit position from 1 to 256, so 16 gives 4 and 256 gives 8.
     * Values that are not one of those nine, such as 3 or 512, throw IllegalArgumentException with
     * the type in the message.
     */
    @JvmStatic
    fun typeToIndex(type: Int): Int {
        return when (type) {
            1 -> 0
            2 -> 1
            4 -> 2
            8 -> 3
            16 -> 4
            32 -> 5
            64 -> 6
            128 -> 7
            256 -> 8
            else -> throw IllegalArgumentException(
                android.support.v4.media.StringHelpers.prefixed(type.toLong(), "type needs to be >= FIRST and <= LAST, type=")
            )
        }
    }

    @JvmStatic
    fun setupRecyclerView(view: RecyclerView, enabled: Boolean, type: Int, context: Context) {
        // The fixed-size hint and the layout manager are set before addItemSpacing attaches the
        // decoration for this type.
        view.setHasFixedSize(true)
        view.layoutManager = UtilsRecyclerView.SpeedyLinearLayoutManager(context)
        addItemSpacing(view, context.resources, enabled, type)
    }

    /**
     * The HTML as text for a page's description: each link calls linkHandler with its address, and
     * each picture is the app's drawable named by its source (none where the app has no such one).
     */
    @JvmStatic
    fun toSpannedText(html: String?, trim: Boolean, linkHandler: app.util.StringCallback?, resources: Resources): android.text.Spanned {
        // Each img source is looked up as a drawable name in the package part of R's class name.
        // When no such drawable exists, the id is 0 and no picture is given. Bounds are set to the
        // drawable's own size so that it takes up space in the text.
        val spanned = CommonUtils.toSpannedText(html, trim, { source ->
            val id = resources.getIdentifier(source, "drawable", R::class.java.name.substringBeforeLast('.'))
            if (id == 0) null else resources.getDrawable(id, null).apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        }, null)
        if (linkHandler == null) {
            return spanned
        }
        val text = SpannableStringBuilder(spanned)
        // getSpans returns an array, so removing spans inside the loop leaves it intact. Each
        // URLSpan is replaced over the same range by a ClickableSpan that hands the address to
        // linkHandler instead of opening it.
        for (link in text.getSpans(0, text.length, android.text.style.URLSpan::class.java)) {
            val start = text.getSpanStart(link)
            val end = text.getSpanEnd(link)
            text.removeSpan(link)
            text.setSpan(object : android.text.style.ClickableSpan() {
                override fun onClick(widget: android.view.View) {
                    linkHandler.onResult(link.url)
                }
            }, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /**
     * Fills values from the cruise JSON, inserts a ZTI_CRUISE row, writes the user infos and the
     * trip relation, and deletes a file named after the cruise id. The caller's cruise object is
     * changed too: transport_type and hk_and_creator_id are added and user_infos is removed.
     */
    @JvmStatic
    fun saveCruise(
        voyageId: Int,
        itemIndex: Int,
        days: Array<LocalDateTime>,
        trip: JSONObject,
        cruise: JSONObject,
        values: ContentValues,
        role: TravelRole,
        db: DatabaseHelper2
    ) {
        // An id missing from the JSON gives -1, and that value is used both for ZCRUISEID and for
        // zid.
        val cruiseId = CommonUtils.optIntOrDefault(-1, "id", cruise)
        values.put("zguidesku", cruise.optString("departure_guide"))
        values.put("ZCRUISEID", cruiseId)
        values.put("ZSERVER_POSITION", trip.optInt("position"))
        // The estimated departure takes precedence over the planned one. Only a non-blank result
        // fills the start date, the day number and the day index against days.
        var departure = cruise.optString("estimated_departure")
        if (CommonUtils.isBlank(departure)) {
            departure = cruise.optString("departure")
        }
        // Requires a ship object in the cruise. Without one, optJSONObject returns null and this
        // line throws before anything is inserted.
        val shipName = cruise.optJSONObject("ship").optString("name")
        if (!CommonUtils.isBlank(departure)) {
            values.put("zstartdate", AppUtils2.parseEpochSecond(departure))
            values.put("ZDAYNUMBER", getDayNumber(AppUtils2.parseLocalDateTime(departure), days))
            values.put("ZDAYDESTINATION", getDayIndex(AppUtils2.parseLocalDateTime(departure), days))
        }
        val arrival = cruise.optString("arrival")
        if (!CommonUtils.isBlank(arrival)) {
            values.put("zenddate", AppUtils2.parseEpochSecond(arrival))
        }
        values.put("ZDEPARTURE_HAS_TIME", if (cruise.optBoolean("departure_has_time")) 1 else 0)
        values.put("ZTRANSPORT_TYPE", "cruise_type")
        cruise.put("transport_type", "cruise_type")
        values.put("ZDEPARTURE_CITY", cruise.optString("departure_city"))
        values.put("ZARRIVAL_CITY", cruise.optString("arrival_city"))
        values.put("zid", cruiseId)
        cruise.put("hk_and_creator_id", trip.optInt("creator_id"))
        values.put("zvoyageid", voyageId)
        if (!CommonUtils.isBlank(shipName)) {
            values.put("ZAIRLINE_COMPANY", shipName)
        }
        val arrivalAirport = cruise.optJSONObject("transport_arrival_airport")
        if (arrivalAirport != null) {
            val iata = arrivalAirport.optString("iata")
            if (!CommonUtils.isBlank(iata)) {
                values.put("ZARRIVAL_IATA", iata)
            }
        }
        // "lat;lon" of departure and arrival, joined by ':'; -500 marks a missing coordinate
        val builder = StringBuilder()
        // For example, departure (1.5, 2.5) and arrival (3.0, 4.0) give "1.5;2.5:3.0;4.0". With
        // the departure missing, only "3.0;4.0" is stored.
        val departureLatitude = cruise.optDouble("departure_latitude", -500.0)
        val departureLongitude = cruise.optDouble("departure_longitude", -500.0)
        val hasDeparture = departureLatitude != -500.0 && departureLongitude != -500.0
        if (hasDeparture) {
            builder.append(departureLatitude)
            builder.append(";")
            builder.append(departureLongitude)
        }
        val arrivalLatitude = cruise.optDouble("arrival_latitude", -500.0)
        val arrivalLongitude = cruise.optDouble("arrival_longitude", -500.0)
        if (arrivalLatitude != -500.0 && arrivalLongitude != -500.0) {
            if (hasDeparture) {
                builder.append(":")
            }
            builder.append(arrivalLatitude)
            builder.append(";")
            builder.append(arrivalLongitude)
        }
        if (!CommonUtils.isEmptyText(builder)) {
            values.put("ZTRIPGEOPOINT", builder.toString())
        }
        val userInfos = cruise.optString("user_infos")
        val data = cruise.toString()
        // The encoded JSON is taken after transport_type and hk_and_creator_id were added and
        // before user_infos is removed, so ZDATA still contains user_infos.
        values.put("ZDATA", CursorReader.encodeData(db.context, data))
        cruise.remove("user_infos")
        // The cruise row is inserted before the user infos and the trip relation that refer to
        // cruiseId.
        db.insert("ZTI_CRUISE", values)
        val itemType = TravelItemType.CRUISE
        pk.AppUtils.putTripItemUserInfo(cruiseId, voyageId, itemType, role, userInfos, db)
        TripQueries.insertTripRelation(cruiseId, voyageId, itemIndex, itemType, role, db)
        val appPath = AppPaths.getInstance(db.context)
        // Deletes the file stored under the cruise id in the app's root path. When no such file
        // exists, File.delete simply returns false.
        File(appPath.getRootPath() + "/" + appPath.getFileName(cruiseId.toString())).delete()
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun addCallback(future: ListenableFuture<*>, callback: FutureCallback<*>, executor: Executor) {
        // The casts drop the generic types, as in transformFuture, so the callback's declared type
        // is not checked against the future's value.
        Futures.addCallback(future as ListenableFuture<Any?>, callback as FutureCallback<Any?>, executor)
    }

    /**
     * Deletes every role relation of the voyage, whose id is spliced into the where clause, and
     * then inserts one row per role. When the roles array is empty or missing, the single "role"
     * value is used. The same ContentValues is reused for each row, so a key put for an earlier
     * role stays when a later role does not set it again.
     */
    @JvmStatic
    fun saveTripRoles(trip: JSONObject, roleInfos: HashMap<Int, TravelRoleInfo>?, db: DatabaseAccessor) {
        val voyageId = trip.optInt("id")
        db.deleteWhere("ZTI_TRIPROLE_RELATION", "ZVOYAGEID= " + voyageId)
        val values = ContentValues()
        values.put("ZVOYAGEID", voyageId)
        val roles = trip.optJSONArray("roles")
        if (CommonUtils.isEmptyArray(roles)) {
            val role = TravelRole.getRole(trip.optString("role"))
            val id = role.getId()
            putRoleDates(trip, role, values)
            applyTripRole(roleInfos, values, id)
            values.put("ZTRIPROLEID", id)
            db.insert2("ZTI_TRIPROLE_RELATION", values)
        } else {
            var index = 0
            while (index < roles.length()) {
                val role = TravelRole.getRole(roles.optString(index))
                val id = role.getId()
                putRoleDates(trip, role, values)
                applyTripRole(roleInfos, values, id)
                values.put("ZTRIPROLEID", id)
                db.insert2("ZTI_TRIPROLE_RELATION", values)
                index++
            }
        }
    }

    // Sets the span, first removing an identical span (same range, flags 33) of the same type.
    @JvmStatic
    fun setSpan(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
        // Only spans of the same class whose range and flags match exactly are removed. Spans that
        // overlap partly, or that have other flags, are kept next to the new span.
        for (existing in builder.getSpans(start, end, span.javaClass)) {
            if (builder.getSpanStart(existing) == start && builder.getSpanEnd(existing) == end
                && builder.getSpanFlags(existing) == 33
            ) {
                builder.removeSpan(existing)
            }
        }
        builder.setSpan(span, start, end, 33)
    }

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        // A null context or a blank name gives false without asking. NameNotFoundException also
        // gives false, which from API 30 includes packages that package visibility rules hide from
        // this app.
        if (context != null && !CommonUtils.isBlank(packageName)) {
            return try {
                context.packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
        return false
    }

    @JvmStatic
    fun hasCamera(context: Context?): Boolean {
        // FEATURE_CAMERA covers a camera facing away from the screen. When it is missing, any
        // camera id reported by CameraManager counts, so a device with only a front camera still
        // gives true.
        if (context != null) {
            // Check if the device has a physical camera
            if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // No physical camera, but check for any other camera
                try {
                    val manager: CameraManager =
                        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager? ?: return false
                    if (manager.cameraIdList.size <= 0) {
                        return false
                    }
                } catch (e: CameraAccessException) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Duration.toDays truncates, so 47 hours give 1. Null ends give 0.
     */
    @JvmStatic
    fun getDays(startDate: Temporal?, endDate: Temporal?): Long {
        return getDuration(startDate, endDate).toDays()
    }

    @JvmStatic
    fun hasCompass(context: Context): Boolean {
        // Needs both the compass sensor feature and the location feature.
        return (context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)
            && context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION))
    }

    /**
     * Converts the span to days with a fraction and rounds half up, so 36 hours give 2 and 35
     * hours give 1. Null ends give 0.
     */
    @JvmStatic
    fun roundedDaysBetween(startDate: OffsetDateTime?, endDate: OffsetDateTime?): Long {
        return Math.round(getDuration(startDate, endDate).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0)
    }

    /**
     * Inclusive at both ends, and any null gives false. When fromDate is after toDate, only a date
     * equal to one of the ends passes.
     */
    @JvmStatic
    fun isBetweenLocal(date: LocalDateTime?, fromDate: LocalDateTime?, toDate: LocalDateTime?): Boolean {
        return fromDate != null && toDate != null && date != null
            && (date.isEqual(fromDate) || date.isEqual(toDate) || date.isAfter(fromDate) && date.isBefore(toDate))
    }

    /**
     * Both ends are truncated to midnight in their own offsets first, so 23:00 to 01:00 on the
     * next day counts as 1 day.
     */
    @JvmStatic
    fun getDaysBetween(startDate: OffsetDateTime?, endDate: OffsetDateTime?): Long {
        return getDays(getStartOfDay(startDate), getStartOfDay(endDate))
    }

    /**
     * isEqual, isAfter and isBefore compare instants, so the same moment written with different
     * offsets counts as equal. The result matches isInRange.
     */
    @JvmStatic
    fun isBetween(date: OffsetDateTime?, fromDate: OffsetDateTime?, toDate: OffsetDateTime?): Boolean {
        return fromDate != null && toDate != null && date != null
            && (date.isEqual(fromDate) || date.isEqual(toDate) || date.isAfter(fromDate) && date.isBefore(toDate))
    }

    @JvmStatic
    fun readTripRole(cursor: Cursor): TravelRoleInfo {
        // The role id and voyage id are read and not stored. The column aliases must match those
        // selected in loadTripRoles.
        val atr = TravelRoleInfo()
        CursorReader.getInt("ZTI_T_ROLE_ZTRIPROLEID", cursor)
        CursorReader.getInt("ZTI_T_ROLE_ZVOYAGEID", cursor)
        atr.isMain = CursorReader.getInt("ZTI_T_ROLE_ZISMAIN", cursor)
        atr.userUpdate = CursorReader.getLong("ZTI_T_ROLE_ZUSERUPDATE", cursor)
        atr.shouldUpdate = CursorReader.getInt("ZTI_T_ROLE_ZSHOULDUPDATE", cursor)
        atr.isOffline = CursorReader.getInt("ZTI_T_ROLE_ZISOFFLINE", cursor)
        atr.travelType = CursorReader.getInt("ZVOYAGE_ZTRAVELTYPE", cursor)
        return atr
    }

    /**
     * Two nulls are equal, and one null is not. Non-null values are compared as instants, so
     * 10:00+02:00 equals 08:00Z.
     */
    @JvmStatic
    fun isEqual(first: OffsetDateTime?, second: OffsetDateTime?): Boolean {
        if (first == null) {
            return second == null
        }
        return if (second != null) {
            first.isEqual(second)
        } else false
    }

    @JvmStatic
    fun applyTripRole(roleInfos: HashMap<Int, TravelRoleInfo>?, values: ContentValues, roleId: Int) {
        // Writes the five flags only when the map holds an entry for roleId. Otherwise the values
        // keep whatever they already had.
        if (roleInfos != null) {
            val info = roleInfos[roleId]
            if (info != null) {
                values.put("ZISMAIN", info.isMain)
                values.put("ZUSERUPDATE", info.userUpdate)
                values.put("ZSHOULDUPDATE", info.shouldUpdate)
                values.put("ZISOFFLINE", info.isOffline)
                values.put("ZTRAVELTYPE", info.travelType)
            }
        }
    }

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        var locationMode = 0
        try {
            // A failure while reading the setting leaves 0, so the location mode counts as off.
            locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (ignored: Exception) {
        }
        return locationMode != 0
    }

    /** True when the app's process is the one the user sees. */
    @JvmStatic
    fun isInForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager? ?: return false
        // A null process list gives false. Only this process's pid with foreground importance
        // counts.
        return manager.runningAppProcesses?.any {
            it.pid == android.os.Process.myPid() && it.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }

    // True when at least the requested megabytes (plus one) are free on external storage.
    @JvmStatic
    fun hasFreeSpace(requiredMegabytes: Long): Boolean {
        // A requirement below 1 MB always gives true without checking. Free space is truncated to
        // whole MB, and true needs more than one MB to spare: with 100 required, 101 free gives
        // false and 102 free gives true.
        if (requiredMegabytes >= 1L) {
            val fs = StatFs(Environment.getExternalStorageDirectory().path)
            val blockSizeLong = fs.blockSizeLong
            if (fs.freeBlocksLong * blockSizeLong / 1048576L - requiredMegabytes <= 1L) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun isLocationAvailable(context: Context): Boolean {
        // Needs the location setting on and at least one of the coarse and fine permissions
        // granted.
        val coarse = CommonUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
        val fine = CommonUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
        return isLocationEnabled(context) && (coarse || fine)
    }

    /**
     * Keeps the default locale's country when the language matches it, so "fr" under fr_CA gives
     * fr_CA, and otherwise gives a Locale with no country.
     */
    @JvmStatic
    fun buildLocale(language: String): Locale {
        val defaultLocale: Locale = Locale.getDefault()
        return if (defaultLocale.language.equals(language, ignoreCase = true)) {
            Locale(language, defaultLocale.country)
        } else Locale(language)
    }

    @JvmStatic
    fun isSmallScreen(resources: Resources): Boolean {
        // For example, 400 dp counts as small at font scale 1.5 but not at 1.3, and 340 dp is
        // small at any scale.
        val screenWidthDp = resources.configuration.screenWidthDp
        return screenWidthDp < 350 || screenWidthDp < 450 && resources.configuration.fontScale >= 1.5
    }

    @JvmStatic
    fun toOffsetDateString(date: String, zoneId: ZoneId): String {
        // Every "Z" is removed, not only the last one, and the text is parsed as an ISO local
        // date-time. That wall time is then given zoneId's offset without being shifted, so 10:00
        // in a +02:00 zone becomes "T10:00:00+02:00". Fractions of a second are dropped by the
        // pattern.
        val offsetDateTime = LocalDateTime.parse(date.replace("Z", "")).atZone(zoneId).toOffsetDateTime()
        val offset = offsetDateTime.offset.toString()
        return android.support.v4.media.StringHelpers.concat(
            offsetDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            if ("Z".equals(offset, ignoreCase = true)) "+00:00" else offset
        )
    }

    @JvmStatic
    fun isAtLeastQ(): Boolean {
        // API 29 or higher.
        return Build.VERSION.SDK_INT >= 29
    }

    // Case-insensitive comparison for ASCII letters only.
    @JvmStatic
    fun equals(text1: String, text2: String): Boolean {
        val length = text1.length
        if (text1 === text2) {
            return true
        }
        if (length != text2.length) {
            return false
        }
        for (i in 0 until length) {
            val ch1 = text1[i]
            val ch2 = text2[i]
            if (ch1 != ch2) {
                // Applying OR 0x20 folds 'A' to 'Z' onto 'a' to 'z', and subtracting 97 maps
                // letters to 0 to 25, so 'A' and 'a' both give 0. A non-letter gives 26 or more:
                // '[' gives 26, and '@' gives -1, which wraps to a large char. That makes an
                // unequal pair of non-letters false.
                val lower = ((ch1.code or 0x20) - 97).toChar()
                if (lower >= '\u001a' || lower != ((ch2.code or 0x20) - 97).toChar()) {
                    return false
                }
            }
        }
        return true
    }

    @JvmStatic
    fun isAtLeastS(): Boolean {
        // API 31 or higher.
        return Build.VERSION.SDK_INT >= 31
    }

    @JvmStatic
    fun getDayNumber(date: LocalDateTime?, days: Array<LocalDateTime>): Int {
        // Null gives 0. Otherwise the result is the first index passing SameDayFilter, or
        // DayIndexFallback's value when no index passes.
        if (date == null) {
            return 0
        }
        return IntStream.range(0, days.size).filter(SameDayFilter(date, days)).mapToObj(IndexMapper(0))
            .findFirst().orElseGet(DayIndexFallback(days, date, 0)) as Int
    }

    @JvmStatic
    fun isAtLeastTiramisu(): Boolean {
        // API 33 or higher.
        return Build.VERSION.SDK_INT >= 33
    }

    @JvmStatic
    fun numberOfDays(date: OffsetDateTime?, dateFrom: OffsetDateTime?, dateToRequested: OffsetDateTime?): Int {
        // Returns the 1-based day within the range, or -1 when any argument is null, when date
        // falls outside the span from dateFrom's midnight to the end of dateToRequested's day, or
        // when that span covers fewer than two whole days. For example, from D to D + 2 with date
        // D + 1 10:00 gives 2.
        if (date != null && dateFrom != null && dateToRequested != null) {
            val day: OffsetDateTime = getStartOfDay(date)!!
            var dateTo: OffsetDateTime = getStartOfDay(dateFrom)!!
            val dayMax: OffsetDateTime = dateToRequested.with(LocalTime.MAX)
            if (!isBetween(day, dateTo, dayMax)) {
                return -1
            }
            // DAYS.between returns whole days, so the fraction test below never adds anything.
            var lastDayNumber: Double = ChronoUnit.DAYS.between(dateTo, dayMax).toDouble()
            if (lastDayNumber <= 1.0) {
                return -1
            }
            if (lastDayNumber.toInt() < lastDayNumber) {
                lastDayNumber += 1.0
            }
            var dayNumber = 0
            // Walks forward one day at a time from dateFrom's midnight until the day containing
            // date, and returns that step plus one.
            while (dayNumber <= lastDayNumber) {
                if (isBetween(day, dateTo, dateTo.with(LocalTime.MAX))) {
                    return dayNumber + 1
                }
                dateTo = dateTo.plusDays(1L)
                dayNumber++
            }
            val max = LocalTime.MAX
            if (day.with(max) != dateTo.with(max) && !day.isAfter(dateTo.with(max))) {
                return 1
            }
            return (lastDayNumber - 1.0).toInt()
        }
        return -1
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val cm2: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        // Uses the deprecated active network info as a first gate. Then any network with INTERNET
        // or VALIDATED gives true.
        val akiBul = cm2.activeNetworkInfo
        if (akiBul != null && akiBul.isConnected) {
            val allNetworks = cm2.allNetworks
            val length = allNetworks.size
            var i = 0
            var networkCapabilities: NetworkCapabilities?
            while (true) {
                // Capabilities are reset at the start of each pass, so after the loop only the
                // active network's capabilities are checked below.
                networkCapabilities = null
                if (i >= length) {
                    break
                }
                val network = allNetworks[i]
                try {
                    networkCapabilities = cm2.getNetworkCapabilities(network)
                } catch (ignored: Exception) {
                }
                if (networkCapabilities != null && (networkCapabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET
                    ) || networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                ) {
                    return true
                }
                Objects.toString(network)
                i++
            }
            try {
                val cm = getConnectivityManager(context)
                if (cm != null) {
                    val actNetwork = cm.activeNetwork
                    if (actNetwork != null) {
                        networkCapabilities = cm.getNetworkCapabilities(actNetwork)
                    }
                }
            } catch (ignored: Exception) {
            }
            // The active network must have both INTERNET and VALIDATED. Without capabilities the
            // result is false.
            if (networkCapabilities == null) {
                return false
            }
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return false
            }
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Returns the index of the day whose span, from its own time to the end of that day, contains
     * date. Past the last day, it adds the whole days since the last day's midnight, so with 3
     * days a date 2 days 5 hours after the last midnight gives 4. Before the first day, it gives a
     * negative count, such as -1 for the previous day. Null or empty days give 0, and date must
     * not be null when days is not empty.
     */
    @JvmStatic
    fun getDayIndex(date: LocalDateTime?, days: Array<LocalDateTime>?): Int {
        var index = 0
        while (days != null && index < days.size) {
            val day = days[index]
            if (isBetweenLocal(date, day, getEndOfDayUtc(day))) {
                return index
            }
            index++
        }
        if (days != null && days.size > 0) {
            if (date!!.isAfter(getEndOfDayUtc(days[days.size - 1]))) {
                return days.size - 1 + ChronoUnit.DAYS.between(getStartOfDayUtc(days[days.size - 1]), date).toInt()
            }
            val firstDay = getStartOfDayUtc(days[0])
            if (date.isBefore(firstDay)) {
                return ChronoUnit.DAYS.between(firstDay, getStartOfDayUtc(date)).toInt()
            }
        }
        return 0
    }

    @JvmStatic
    fun isOlderThanTwoDays(dateTime: LocalDateTime?): Boolean {
        // Null counts as not old. The date part is compared with the system-zone today, so three
        // days ago gives true and exactly two days ago gives false.
        if (dateTime == null) return false

        // Get the current date with the system's default time zone
        val currentDate: LocalDate = LocalDate.now(ZoneId.systemDefault())

        // Return true if the LocalDateTime's date is more than two days before the current date
        return dateTime.toLocalDate().isBefore(currentDate.minusDays(2L))
    }

    /**
     * Offset-aware version of getDayIndex. Past the last day, the absolute whole days from date
     * back to the last day's midnight are added, so 2 days 5 hours later with 3 days gives 4.
     * Before the first day, midnights are compared in each value's own offset.
     */
    @JvmStatic
    fun getOffsetDayIndex(date: OffsetDateTime?, days: Array<OffsetDateTime>?): Int {
        var index = 0
        while (days != null && index < days.size) {
            val day = days[index]
            if (isBetween(date, day, day.with(LocalTime.MAX))) {
                return index
            }
            index++
        }
        if (days != null && days.size > 0) {
            if (date!!.isAfter(days[days.size - 1].with(LocalTime.MAX))) {
                val lastIndex = days.size - 1
                val lastDay = days[days.size - 1].with(LocalTime.MIN)
                return lastIndex + Math.abs(ChronoUnit.DAYS.between(date, lastDay)).toInt()
            }
            val firstDay = days[0]
            val min = LocalTime.MIN
            if (date.isBefore(firstDay.with(min))) {
                val firstDayStart = days[0].with(min)
                val dayStart = date.with(min)
                return ChronoUnit.DAYS.between(firstDayStart, dayStart).toInt()
            }
        }
        return 0
    }

    @JvmStatic
    fun isRtl(context: Context?): Boolean {
        // A null context reads as left to right. Otherwise the resource bool decides.
        if (context == null) {
            return false
        }
        return context.resources.getBoolean(R.bool.isRtl)
    }

    /**
     * Null in either argument gives null, not the other value. On a tie, date2 is returned.
     */
    @JvmStatic
    fun getMaxLocal(date1: LocalDateTime?, date2: LocalDateTime?): LocalDateTime? {
        if (date1 != null && date2 != null) {
            return if (!date1.isAfter(date2)) date2 else date1
        }
        return null
    }

    /**
     * Inclusive at both ends and false for any null, which gives the same result as
     * isBetweenLocal.
     */
    @JvmStatic
    fun isInRangeLocal(date: LocalDateTime?, fromDate: LocalDateTime?, toDate: LocalDateTime?): Boolean {
        return date != null && fromDate != null && toDate != null && !date.isBefore(
            fromDate
        ) && !date.isAfter(toDate)
    }

    /**
     * Null in either argument gives null. On an equal instant, date2OffSet is returned.
     */
    @JvmStatic
    fun getMax(date1OffSet: OffsetDateTime?, date2OffSet: OffsetDateTime?): OffsetDateTime? {
        if (date1OffSet != null && date2OffSet != null) {
            return if (!date1OffSet.isAfter(date2OffSet)) date2OffSet else date1OffSet
        }
        return null
    }

    /**
     * Inclusive instant comparison, false for any null. It gives the same result as isBetween.
     */
    @JvmStatic
    fun isInRange(date: OffsetDateTime?, fromDate: OffsetDateTime?, toDate: OffsetDateTime?): Boolean {
        return date != null && fromDate != null && toDate != null && !date.isBefore(
            fromDate
        ) && !date.isAfter(toDate)
    }

    /**
     * Null in either argument gives null. On a tie, the first argument is returned.
     */
    @JvmStatic
    fun getMinLocal(min: LocalDateTime?, max: LocalDateTime?): LocalDateTime? {
        if (min != null && max != null) {
            return if (min.isAfter(max)) max else min
        }
        return null
    }

    @JvmStatic
    fun nowMillis(): Long {
        // Uses whole seconds only, so the last three digits are always 000.
        return OffsetDateTime.now().toEpochSecond() * 1000L
    }

    @JvmStatic
    fun getMin(min: OffsetDateTime?, max: OffsetDateTime?): OffsetDateTime? {
        if (min != null && max != null) {
            return if (min.isAfter(max)) max else min
        }
        return null
    }

    /**
     * OffsetDateTime.now uses the system zone, so this is midnight there with that zone's current
     * offset.
     */
    @JvmStatic
    fun today(): OffsetDateTime? {
        return getStartOfDay(OffsetDateTime.now())
    }

    @JvmStatic
    fun formatDateRange(
        fromDate: OffsetDateTime?,
        toDate: OffsetDateTime?,
        withStartTime: Boolean,
        withEndTime: Boolean,
        dateSeparator: String?,
        hourSeparator: String?,
        hourFormatter: DateTimeFormatter,
        dateTimeFormatter: DateTimeFormatter,
        applySeparator: Boolean,
        useBulletSeparator: Boolean
    ): String? {
        // Both null gives "". When both dates are set, the shape depends on the flags. With both
        // times on the same local date, the pieces are fromDay, ", ", fromHour, the separator and
        // toHour. On different dates, toDay and ", " come before toHour. Without times, one date
        // stands alone when both share a date, and otherwise "from - to" is used.
        if (fromDate == null && toDate == null) {
            return ""
        }
        if (fromDate != null && toDate != null) {
            val fromDay = formatDate(fromDate, dateSeparator, dateTimeFormatter, applySeparator)
            val toDay = formatDate(toDate, dateSeparator, dateTimeFormatter, applySeparator)
            val fromHour = hour(fromDate, withStartTime, hourSeparator, hourFormatter, applySeparator)
            val toHour = hour(toDate, withEndTime, hourSeparator, hourFormatter, applySeparator)
            // useBulletSeparator chooses the bullet character U+2022. Otherwise a hyphen sits
            // between the two ends.
            val separatorBetweenDay = if (useBulletSeparator) "\u2022" else "-"
            if (withStartTime && withEndTime) {
                if (fromDate.toLocalDate().isEqual(toDate.toLocalDate())) {
                    return android.support.v4.media.StringHelpers.appendText(
                        StringBuilder().append(fromDay).append(", ").append(fromHour)
                            .append(" ").append(separatorBetweenDay), " ", toHour
                    )
                }
                return android.support.v4.media.StringHelpers.appendText(
                    StringBuilder().append(fromDay).append(", ").append(fromHour).append(" ")
                        .append(separatorBetweenDay), " ", toDay, ", ", toHour
                )
            }
            if (withStartTime) {
                return android.support.v4.media.StringHelpers.appendText(
                    StringBuilder().append(fromDay).append(", ").append(fromHour).append(" ")
                        .append(separatorBetweenDay), " ", toDay
                )
            }
            if (withEndTime) {
                return android.support.v4.media.StringHelpers.appendText(
                    StringBuilder().append(fromDay).append(" ").append(separatorBetweenDay).append(" ")
                        .append(toDay), ", ", toHour
                )
            }
            if (fromDate.toLocalDate().isEqual(toDate.toLocalDate())) {
                return fromDay
            }
            return fromDay + " " + separatorBetweenDay + " " + toDay
        }
        // With only the start set, withEndTime is ignored and the date is printed, followed by ",
        // " and its time when withStartTime is set.
        if (fromDate != null) {
            if (withStartTime) {
                return com.google.android.gms.maps.model.SharedHelpers.join(
                    formatDate(fromDate, dateSeparator, dateTimeFormatter, applySeparator), ", ",
                    hour(fromDate, true, hourSeparator, hourFormatter, applySeparator)
                )
            }
            return formatDate(fromDate, dateSeparator, dateTimeFormatter, applySeparator)
        }
        // Reached only when toDate alone is set, so the !! cannot fail here. withStartTime is
        // ignored on this path.
        val endDate: OffsetDateTime = toDate!!
        if (withEndTime) {
            return com.google.android.gms.maps.model.SharedHelpers.join(
                formatDate(endDate, dateSeparator, dateTimeFormatter, applySeparator), ", ",
                hour(endDate, true, hourSeparator, hourFormatter, applySeparator)
            )
        }
        return formatDate(endDate, dateSeparator, dateTimeFormatter, applySeparator)
    }

    @JvmStatic
    fun todayEpochSecond(): Long {
        // Epoch second of the system-zone midnight that starts today.
        return today()!!.toEpochSecond()
    }

    // Returns the voyage ids and, per voyage id, the trip roles keyed by role id.
    @JvmStatic
    fun loadTripRoles(imMessage: RunningState, detailedMessage: DatabaseAccessor?): ResultPair {
        // Each voyage id is added once, with the contains check, in the order rows arrive. The
        // SparseArray maps each voyage to its roles keyed by role id, and a later row for the same
        // role replaces an earlier one.
        val offlineVoyages = ArrayList<Int>()
        val hijackAndroidService = SparseArray<HashMap<Int, TravelRoleInfo>>()
        try {
            // A null accessor throws here, and the catch turns that into an empty result. Any
            // other failure returns what was read so far.
            detailedMessage!!.rawQuery(
                "select ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID,ZTI_TRIPROLE_RELATION.ZVOYAGEID as ZTI_T_ROLE_ZVOYAGEID,ZTI_TRIPROLE_RELATION.ZISMAIN as ZTI_T_ROLE_ZISMAIN,ZTI_TRIPROLE_RELATION.ZUSERUPDATE as ZTI_T_ROLE_ZUSERUPDATE,ZTI_TRIPROLE_RELATION.ZSHOULDUPDATE as ZTI_T_ROLE_ZSHOULDUPDATE,ZTI_TRIPROLE_RELATION.ZISOFFLINE as ZTI_T_ROLE_ZISOFFLINE,ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as ZVOYAGE_ZTRAVELTYPE from ZTI_TRIPROLE_RELATION ",
                null
            ).use { cur ->
                while (cur != null && cur.moveToNext() && imMessage.isRunning) {
                    val userId2 = CursorReader.getInt("ZTI_T_ROLE_ZVOYAGEID", cur)
                    if (!offlineVoyages.contains(userId2)) {
                        offlineVoyages.add(userId2)
                    }
                    var tripRoles = hijackAndroidService.get(userId2)
                    if (tripRoles == null) {
                        tripRoles = HashMap()
                        hijackAndroidService.put(userId2, tripRoles)
                    }
                    tripRoles[CursorReader.getInt("ZTI_T_ROLE_ZTRIPROLEID", cur)] = readTripRole(cur)
                }
            }
        } catch (ignored: Exception) {
        }
        return ResultPair(offlineVoyages, hijackAndroidService)
    }

    @JvmStatic
    fun nowSeconds(): Long {
        return nowMillis() / 1000L
    }

    // Maps a weather icon code to the matching glyph of the weather font.
    @JvmStatic
    fun weatherIcon(code: String): String {
        // Day and night codes share glyphs where the weather matches: 03 and 04 both give "!", and
        // 09, 11, 13 and 50 are the same by day and night. 01, 02 and 10 differ between d and n.
        // An unknown code falls back to "I", the glyph for 01d.
        val equalsIgnoreCase = code.equals("01d", ignoreCase = true)
        var icon = "I"
        if (!equalsIgnoreCase) {
            if (code.equals("02d", ignoreCase = true)) {
                icon = "\""
            } else {
                if (!code.equals("03d", ignoreCase = true) && !code.equals("04d", ignoreCase = true)) {
                    if (code.equals("09d", ignoreCase = true)) {
                        return "\$"
                    }
                    if (code.equals("10d", ignoreCase = true)) {
                        return "%"
                    }
                    if (code.equals("11d", ignoreCase = true)) {
                        return "F"
                    }
                    if (code.equals("13d", ignoreCase = true)) {
                        return "9"
                    }
                    if (code.equals("50d", ignoreCase = true)) {
                        return "<"
                    }
                    if (code.equals("01n", ignoreCase = true)) {
                        return "N"
                    }
                    if (code.equals("02n", ignoreCase = true)) {
                        return "#"
                    }
                    if (!code.equals("03n", ignoreCase = true) && !code.equals("04n", ignoreCase = true)) {
                        if (code.equals("09n", ignoreCase = true)) {
                            return "\$"
                        }
                        if (code.equals("10n", ignoreCase = true)) {
                            return "&"
                        }
                        if (code.equals("11n", ignoreCase = true)) {
                            return "F"
                        }
                        if (code.equals("13n", ignoreCase = true)) {
                            return "9"
                        }
                        if (!code.equals("50n", ignoreCase = true)) {
                            return icon
                        }
                        return "<"
                    }
                }
                icon = "!"
            }
        }
        return icon
    }

    @JvmStatic
    fun nowUtc(): LocalDateTime {
        return Instant.now().atOffset(ZoneOffset.UTC).toLocalDateTime()
    }

    @JvmStatic
    fun getColumnIndex(columnName: String, cursor: Cursor): Int {
        // Tries the bare name first and then the backquoted one, for columns whose names were
        // quoted that way. It returns -1 when neither is found.
        var columnIndex = cursor.getColumnIndex(columnName)
        if (columnIndex >= 0) {
            return columnIndex
        }
        columnIndex = cursor.getColumnIndex("`$columnName`")
        return if (columnIndex >= 0) {
            columnIndex
        } else -1
    }

    /**
     * The result stays marked invalid until every field is filled. A missing main or weather array
     * throws, and the catch returns null. A missing number reads as NaN. dt is read as UTC epoch
     * seconds and printed as a short day name in the default locale.
     */
    @JvmStatic
    fun parseWeather(json: JSONObject): WeatherInfo? {
        try {
            val weather = WeatherInfo()
            weather.isValid = false
            val main = json.optJSONObject("main")
            weather.temperature = Temperature(main.optDouble("temp"))
            weather.maxTemp = Temperature(main.optDouble("temp_max"))
            weather.minTemp = Temperature(main.optDouble("temp_min"))
            main.optDouble("humidity")
            val description = json.optJSONArray("weather").optJSONObject(0)
            weather.description = description.optString("description")
            weather.icon = weatherIcon(description.optString("icon"))
            val date = toOffsetDateTime(json.optLong("dt"), null)
            weather.dateText = if (date == null) "" else date.format(DateTimeFormatter.ofPattern("E"))
            weather.isValid = true
            return weather
        } catch (e: Exception) {
            return null
        }
    }

    @JvmStatic
    fun getColumnIndexOrThrow(columnName: String, cursor: Cursor): Int {
        // The message lists the cursor's columns, or the word "unknown" when they cannot be read.
        val columnIndex = getColumnIndex(columnName, cursor)
        if (columnIndex >= 0) {
            return columnIndex
        }
        var availableColumns = "unknown"
        try {
            val columnNames = cursor.columnNames
            availableColumns = columnNames.joinToString()
        } catch (ignored: Exception) {
        }
        throw IllegalArgumentException(
            SqlFormat.concat("column '", columnName, "' does not exist. Available columns: ", availableColumns)
        )
    }

    /**
     * Coordinates come from a top-level coord when it is present, otherwise from city.coord. Light
     * detail reads temperatures from main.temp_max and temp_min, full detail from temp.max and
     * min, and other types set no temperatures. A failure partway through keeps the items already
     * parsed.
     */
    @JvmStatic
    fun parseForecast(json: JSONObject, forecastType: ForecastType): ArrayList<WeatherInfo> {
        val list = ArrayList<WeatherInfo>()
        try {
            val items = json.optJSONArray("list")
            if (items != null && json.length() >= 1) {
                val location: GeoPoint
                if (json.has("coord")) {
                    val coord = json.optJSONObject("coord")
                    location = GeoPoint(coord.optDouble("lat"), coord.optDouble("lon"))
                } else {
                    val coord = json.optJSONObject("city").optJSONObject("coord")
                    location = GeoPoint(coord.optDouble("lat"), coord.optDouble("lon"))
                }
                val formatter = DateTimeFormatter.ofPattern("E")
                var index = 0
                while (index < items.length()) {
                    val item = items.optJSONObject(index)
                    val weather = WeatherInfo(location)
                    weather.isValid = false
                    if (forecastType == ForecastType.FORECAST_LIGHT_DETAIL) {
                        val main = item.optJSONObject("main")
                        weather.maxTemp = Temperature(main.optDouble("temp_max"))
                        weather.minTemp = Temperature(main.optDouble("temp_min"))
                        main.optDouble("humidity")
                    } else if (forecastType == ForecastType.FORECAST_FULL_DETAIL) {
                        val temperature = item.optJSONObject("temp")
                        weather.maxTemp = Temperature(temperature.optDouble("max"))
                        weather.minTemp = Temperature(temperature.optDouble("min"))
                        item.optDouble("humidity")
                    }
                    val date = toOffsetDateTime(item.optLong("dt"), null)
                    weather.dateText = if (date == null) "" else date.format(formatter)
                    val description = item.optJSONArray("weather").optJSONObject(0)
                    weather.description = description.optString("description")
                    weather.icon = weatherIcon(description.optString("icon"))
                    list.add(weather)
                    index++
                }
            }
        } catch (ignored: Exception) {
        }
        return list
    }

    @JvmStatic
    fun getConnectivityManager(context: Context): ConnectivityManager? {
        // Returns null when the service is unavailable; isNetworkAvailable uses it for its second
        // check.
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }
}
