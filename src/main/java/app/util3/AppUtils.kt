/*
 * Collects stand-alone static helpers that other code calls directly: weather and check-in script
 * building, date-range display, tracing wrappers, Web Mercator pixel and tile math, drawable
 * tinting and layering, SQL builders and intent launchers. The abstract class only supplies empty
 * callback overrides, and all real work sits in the companion object, which @JvmStatic and
 * @JvmField expose to Java as plain statics. The shared state is a set of reflection handles and a
 * trace tag, loaded lazily by the pre-Q tracing helpers, plus a main-thread Handler created once
 * on first request. buildAirlineCheckInScript is the one chained path: it reads the trip JSON,
 * takes values from getReservationReference and the current user, and turns each one into a
 * statement with buildFormFillScript.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util3

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.provider.MediaStore
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleOwner
import app.account.UserPreferences
import app.database.DatabaseHelper2
import app.database.PoiQueryColumns
import app.database.DatabaseAccessor as PoiQueryJoins
import app.guide.util.AppPaths
import app.guide.util.GuideDataUtils
import helpers.AppUtils as PermissionDialogs
import app.location.worker.TravelHelper
import app.remote.ApiEndpoints
import app.remote.CacheCleaner
import app.remote.ImageUrls
import app.util.BoundsFactory
import app.util.AppUtils as CommonUtils
import app.util.DateTimeFormats
import app.util.UserSession
import app.util4.AppUtils as TimeUtils
import app.util6.AppHelpers
import callbacks.TaskCallback
import app.action.ActionConfig
import com.google.android.gms.maps.model.LatLng
import com.velbevik.dao.model.container.travel.TravelRole
import app.download.DownloadOutcome
import app.weather.DialogHolder
import androidx.activity.result.ActivityResultLauncher
import listeners.StateListener
import org.json.JSONException
import org.json.JSONObject
import androidx.core.util.Pair as LongPair
import app.weather.api.LocationType as WeatherLocationType
import app.weather.api.WeatherRequestType
import app.weather.model.WeatherLocation
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URLEncoder
import java.time.LocalTime
import java.time.OffsetDateTime
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Supplies no-op bodies for the four callback methods, so a subclass overrides only the ones it
 * needs.
 */
abstract class AppUtils : TaskCallback(), StateListener, ActionConfig {

    override fun onFinished() {
    }

    override fun onStarted() {
    }

    override fun onCancelled() {
    }

    override fun onStopped() {
    }

    companion object {

        /**
         * Prefers a non-blank reservation_reference inside a non-empty user_infos object and
         * otherwise falls back to the top-level field, which optString returns as an empty string
         * when it is absent.
         */
        @JvmStatic
        fun getReservationReference(jsonObject: JSONObject): String {
            val ja = jsonObject.optJSONObject("user_infos")
            if (ja != null && ja.length() > 0) {
                val result = ja.optString("reservation_reference")
                if (!CommonUtils.isBlank(result)) {
                    return result
                }
            }
            return jsonObject.optString("reservation_reference")
        }

        /**
         * Builds the request URL from the holder's request type, language and coordinate location,
         * then downloads it. A location whose kind is not a coordinate, or whose coordinates fail
         * BoundsFactory.isValid, returns DownloadOutcome(9) carrying an IllegalArgumentException,
         * and no request is made. The cast of holder.location to WeatherLocation happens before
         * the try, so a location of another type throws ClassCastException to the caller.
         */
        @JvmStatic
        fun fetchWeather(holder: DialogHolder): DownloadOutcome {
            val type = holder.requestType
            val lang = holder.language
            val location = holder.location as WeatherLocation
            // The three known request types pick prefixes that end in ? or &, so the parameters
            // below can be appended directly. The daily prefix already includes cnt=5&.
            val urlStr = when (type) {
                WeatherRequestType.CURRENT_CONDITIONS -> "https://api.openweathermap.org/data/2.5/weather?"
                WeatherRequestType.FORECAST_LIGHT_DETAIL -> "https://api.openweathermap.org/data/2.5/forecast/hourly?"
                WeatherRequestType.FORECAST_FULL_DETAIL -> "https://api.openweathermap.org/data/2.5/forecast/daily?cnt=5&"
                else -> "https://api.openweathermap.org/data/2.5/"
            }
            val sb = StringBuilder(urlStr)
            val kind = location.kind
            // Errors while building the query are ignored; whatever URL was built so far is requested.
            try {
                if (kind == WeatherLocationType.LOCATION_COORDINATE) {
                    if (BoundsFactory.isValid(location.latitude, location.longitude)) {
                        // Locale.US keeps '.' as the decimal separator whatever the device locale,
                        // and %.4f rounds each value to four places, e.g. 48.85661 becomes
                        // lat=48.8566.
                        sb.append(String.format(Locale.US, "lat=%.4f&lon=%.4f", location.latitude, location.longitude))
                        sb.append("&mode=json&units=imperial&appid=YOUR_OPENWEATHERMAP_APP_ID")
                        if (!CommonUtils.isBlank(lang)) {
                            sb.append("&lang=").append(lang)
                        }
                    } else {
                        val result = DownloadOutcome(9)
                        result.error = IllegalArgumentException("Invalid weather location")
                        return result
                    }
                } else {
                    val result = DownloadOutcome(9)
                    result.error = IllegalArgumentException("Unknown type " + kind)
                    return result
                }
            } catch (ignored: Throwable) {
            }
            // The built string goes through ApiEndpoints.url before the download, with the
            // remaining arguments passed exactly as written here.
            return CacheCleaner.download(ApiEndpoints.url(sb.toString()), 10000, null, false, 10000)
        }

        /**
         * Returns one JavaScript statement that assigns value to a form field. The field is found
         * by its name attribute (first match) when type is "name", or by id when type is "id",
         * compared case-insensitively. A blank value or any other type yields an empty string, so
         * callers can append the result unconditionally. Example: ("pnr", "AB12", "id") gives
         * document.getElementById("pnr").value = "AB12";.
         */
        @JvmStatic
        fun buildFormFillScript(name: String, value: String?, type: String): String {
            if (CommonUtils.isBlank(value)) {
                return ""
            }
            // Both the field name and the value are escaped because each sits inside a
            // double-quoted literal of the generated statement.
            val safeName = escapeJs(name)
            val safeValue = escapeJs(value.toString())
            return if (type.equals("name", ignoreCase = true)) {
                "document.getElementsByName(\"$safeName\")[0].value = \"$safeValue\";"
            } else if (type.equals("id", ignoreCase = true)) {
                "document.getElementById(\"$safeName\").value = \"$safeValue\";"
            } else ""
        }

        // Escapes text for use inside a double-quoted JavaScript string literal.
        private fun escapeJs(text: String): String {
            // Backslashes must be replaced first. Done later, they would double the backslashes
            // just added for quotes and line breaks. Example: say "hi" becomes say \"hi\".
            return text.replace("\\", "\\\\")
                    .replace("\"", "\\\"")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
        }

        /**
         * Returns display strings for a start and end instant, with every year worked out in UTC.
         * A missing bound stays null, and the other bound is formatted alone by formatDate. With
         * both bounds, the year appears only where needed: if both fall in the current year,
         * neither shows it; if both fall in one other year, only the end shows it; if the years
         * differ, both show it.
         */
        @JvmStatic
        fun formatDateRange(start: Long?, end: Long?): LongPair<String?, String?> {

            return when {
                start == null && end == null -> LongPair(null, null)
                // end is non-null here because the first branch already took the case where both
                // are null.
                start == null -> LongPair(null, formatDate(end!!))
                end == null -> LongPair(formatDate(start), null)
                else -> {

                    // All three calendars use UTC so that the year comparisons agree with the
                    // GMT-zoned formatters the results go through.
                    val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

                    val startCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    startCalendar.timeInMillis = start
                    val endCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    endCalendar.timeInMillis = end

                    // Example: start and end in the same past year give ("Mar 1", "Mar 5, <that
                    // year>") in an English locale, because only the end carries the year.
                    if (startCalendar[Calendar.YEAR] == endCalendar[Calendar.YEAR]) {
                        if (startCalendar[Calendar.YEAR] == now[Calendar.YEAR]) {
                            LongPair(formatMonthDay(start, Locale.getDefault()),
                                    formatMonthDay(end, Locale.getDefault()))
                        } else {
                            LongPair(formatMonthDay(start, Locale.getDefault()),
                                    formatYearMonthDay(end, Locale.getDefault()))
                        }
                    } else {
                        LongPair(formatYearMonthDay(start, Locale.getDefault()),
                                formatYearMonthDay(end, Locale.getDefault()))
                    }
                }
            }
        }

        /**
         * Shows month and day alone when the UTC year of time equals the current UTC year, and
         * adds the year otherwise.
         */
        @JvmStatic
        fun formatDate(time: Long): String {
            val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val endCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            endCalendar.timeInMillis = time

            return if (now[Calendar.YEAR] == endCalendar[Calendar.YEAR]) {
                formatMonthDay(time, Locale.getDefault())
            } else {
                formatYearMonthDay(time, Locale.getDefault())
            }
        }

        @JvmStatic
        fun formatMonthDay(time: Long, locale: Locale): String {
            // The MMMd skeleton lets ICU choose the locale's field order and punctuation, and
            // formatting in GMT keeps the shown day consistent with the UTC year checks above.
            return android.icu.text.DateFormat.getInstanceForSkeleton("MMMd", locale).apply { timeZone = android.icu.util.TimeZone.GMT_ZONE }.format(Date(time))
        }

        @JvmStatic
        fun formatYearMonthDay(time: Long, locale: Locale): String {
            // Same as formatMonthDay, with the year added through the yMMMd skeleton.
            return android.icu.text.DateFormat.getInstanceForSkeleton("yMMMd", locale).apply { timeZone = android.icu.util.TimeZone.GMT_ZONE }.format(Date(time))
        }

        /**
         * Value of the hidden Trace.TRACE_TAG_APP field, shared by isTraceTagEnabled and
         * traceCounter. It stays 0 until one of them loads it by reflection.
         */
        @JvmField
        var traceTagApp: Long = 0
        /**
         * Cached handle to the hidden Trace.isTagEnabled(long). It stays null until a lookup
         * succeeds, so a failed lookup is attempted again on the next call.
         */
        @JvmField
        var isTagEnabledMethod: Method? = null

        /**
         * On Q and later this uses the public Trace.isEnabled. Earlier releases call the hidden
         * isTagEnabled with the app tag through reflection. An exception thrown inside the invoked
         * method is rethrown as unchecked, and any other reflection failure yields false.
         */
        @JvmStatic
        fun isTraceTagEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return Trace.isEnabled()
            }
            var result: Boolean
            try {
                if (isTagEnabledMethod == null) {
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled",
                            java.lang.Long.TYPE)
                }
                result = isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // This throws only for InvocationTargetException. A failure in lookup or access
                // returns normally, so the false assigned below applies only to those failures.
                rethrowInvocationError(e)
                result = false
            }

            return result
        }

        /**
         * Unwraps an InvocationTargetException. A RuntimeException cause is thrown as is, and any
         * other cause, including an Error or null, is wrapped in a new RuntimeException. Any other
         * exception type returns without effect, and the caller decides what follows.
         */
        @JvmStatic
        fun rethrowInvocationError(exceptionToRethrow: Exception) {
            when (exceptionToRethrow) {
                is InvocationTargetException -> {
                    val cause = exceptionToRethrow.cause
                    if (cause is RuntimeException)
                        throw cause
                    else
                        throw RuntimeException(cause)
                }
            }
        }

        @JvmStatic
        fun truncateTraceName(sectionName: String): String {
            // A name of 127 characters or fewer is returned unchanged. A longer name keeps its
            // first 127 characters, the limit the platform trace calls accept.
            if (sectionName.length <= 127) {
                return sectionName
            }
            return sectionName.substring(0, 127)
        }

        /**
         * Each call must be matched by endTrace on the same thread, because the platform sections
         * nest per thread.
         */
        @JvmStatic
        fun beginTrace(name: String) {
            android.os.Trace.beginSection(truncateTraceName(name))
        }

        @JvmStatic
        fun endTrace() {
            android.os.Trace.endSection()
        }

        /**
         * Records a named counter value in the trace. It uses the public setCounter on Q and
         * later, and otherwise the hidden traceCounter(long, String, int) through reflection with
         * the app tag. A reflection failure other than InvocationTargetException is dropped
         * silently.
         */
        @JvmStatic
        fun traceCounter(value: Int, name: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Trace.setCounter(truncateTraceName(name), value.toLong())
            } else {
                val truncatedName = truncateTraceName(name)
                try {
                    if (traceCounterMethod == null) {
                        // The tag is loaded here as well because isTraceTagEnabled may never have
                        // run, which would leave traceTagApp at 0.
                        traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                        traceCounterMethod = Trace::class.java.getMethod("traceCounter",
                                java.lang.Long.TYPE, String::class.java, Integer.TYPE)
                    }
                    traceCounterMethod!!.invoke(null, traceTagApp, truncatedName, value)
                } catch (e: Exception) {
                    rethrowInvocationError(e)
                }
            }
        }

        @JvmField
        var traceEnabledCache: Boolean? = null
        @JvmField
        var traceBeginMethod: Method? = null
        @JvmField
        var traceEndMethod: Method? = null
        /**
         * Cached handle to the hidden Trace.traceCounter. It stays null until the first pre-Q
         * lookup succeeds.
         */
        @JvmField
        var traceCounterMethod: Method? = null

        @Volatile
        @JvmField
        var mainHandler: Handler? = null

        /**
         * Double-checked lazy creation: the unlocked read serves the common case, and the second
         * check inside the lock stops two racing threads from each creating a handler. createAsync
         * gives a handler whose messages are not held back by sync barriers on the main looper.
         */
        @JvmStatic
        fun getMainHandler(): Handler? {
            var result = mainHandler
            if (result == null) {
                synchronized(AppUtils::class.java) {
                    if (mainHandler == null) {
                        mainHandler = androidx.core.os.HandlerCompat.createAsync(Looper.getMainLooper())
                    }
                    result = mainHandler
                }
            }
            return result
        }

        /**
         * Web Mercator projection of a latitude to a y pixel at the given zoom. y is 0 at the top
         * (north) and mapSize at the bottom. Example at zoom 0: latitude 0 gives sin 0 and log(1)
         * = 0, so y = 0.5 and the result is 128.0.
         */
        @JvmStatic
        fun latToPixelY(latitude: Double, zoomLevel: Byte): Double {
            val mapSize = tileSizeForZoom(zoomLevel)

            // Converts degrees to radians.
            val sinLatitude = Math.sin(latitude * (Math.PI / 180))
            // At latitudes of ±90 the log term reaches ±infinity. The clamp below then pins the
            // result to 0 or mapSize instead of returning an infinite value.
            val y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)
            // Clamp the result to the map area.
            return Math.min(Math.max(0.0, y * mapSize), mapSize.toDouble())
        }

        /**
         * Linear mapping where -180 gives 0, 0 gives the map's middle and 180 gives mapSize.
         * Nothing is clamped, so longitudes outside the range land off the map. Example at zoom 1:
         * 90 gives 270/360 × 512 = 384.
         */
        @JvmStatic
        fun longToPixelX(longitude: Double, zoomLevel: Byte): Double {
            return (longitude + 180) / 360 * tileSizeForZoom(zoomLevel)
        }

        /**
         * Inverse of latToPixelY. A pixel outside [0, mapSize] throws rather than being clamped.
         * Example at zoom 0: pixelY 128 gives y = 0 and atan(e^0) = π/4, so the result is 90 − 360
         * × (π/4)/π = 0.
         */
        @JvmStatic
        fun pixelYToLatitude(pixelY: Double, zoomLevel: Byte): Double {
            val mapSize = tileSizeForZoom(zoomLevel)
            if (pixelY < 0 || pixelY > mapSize) {
                throw IllegalArgumentException("invalid pixelY coordinate at zoom level $zoomLevel: $pixelY")
            }

            val y = 0.5 - (pixelY / mapSize)
            return 90.0 - 360.0 * Math.atan(Math.exp(-y * (2 * Math.PI))) / Math.PI
        }

        @JvmStatic
        fun pixelXToLongitude(pixelX: Double, zoomLevel: Byte): Double {
            var Ppixel = pixelX
            val mapSize = tileSizeForZoom(zoomLevel)
            // A pixel just off either edge is wrapped by one full map width. Example at zoom 0:
            // -10 becomes 246, which gives 360 × (246/256 − 0.5) = 165.9375. A value more than one
            // width outside is wrapped only once.
            if (Ppixel < 0) Ppixel += mapSize.toDouble() else if (Ppixel > mapSize) Ppixel -= mapSize.toDouble()

            val x = Ppixel / mapSize - 0.5
            return 360 * x
        }


        /**
         * Divides by the 256-pixel tile size and clamps to tile indices 0 through 2^zoom − 1
         * before truncating. Example at zoom 2: pixel 700 gives 2.73, which truncates to tile 2,
         * while pixel 1100 gives 4.3 and clamps to 3.
         */
        @JvmStatic
        fun pixelToTileX(pixelX: Double, zoomLevel: Byte): Long {
            return Math.min(Math.max(pixelX / 256, 0.0), Math.pow(2.0, zoomLevel.toDouble()) - 1).toLong()
        }

        /**
         * Applies the same rule as pixelToTileX along the y axis.
         */
        @JvmStatic
        fun pixelToTileY(pixelY: Double, zoomLevel: Byte): Long {
            return Math.min(Math.max(pixelY / 256, 0.0), Math.pow(2.0, zoomLevel.toDouble()) - 1).toLong()
        }

        /**
         * Side length of the whole map in pixels at a zoom: 256 × 2^zoom, e.g. 1024 at zoom 2. A
         * negative zoom is rejected before the shift.
         */
        @JvmStatic
        fun tileSizeForZoom(zoom: Byte): Long {
            if (zoom < 0) {
                throw IllegalArgumentException("zoom level must not be negative: $zoom")
            }
            return 256L shl zoom.toInt() // multiplies by 2^zoom
        }

        /**
         * Maps a not-granted code to a follow-up action. 4510000 requests CAMERA through the given
         * launcher, and 4500000 opens the app's settings page. The result is true when one of
         * these was started and false for any other code, which the caller then handles.
         */
        @JvmStatic
        fun handlePermissionRequest(notGrantedCode: Int, cameraPermissionLauncher: ActivityResultLauncher<*>, settingsLauncher: ActivityResultLauncher<Intent>, lifecycleOwner: LifecycleOwner): Boolean {
            if (notGrantedCode == 4510000) {
                GuideDataUtils.requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraPermissionLauncher)
                return true
            } else if (notGrantedCode == 4500000) {
                CommonUtils.openAppSettings(settingsLauncher, lifecycleOwner)
                return true
            }
            return false
        }

        /**
         * Applies path as the outline in the way the API level allows. R and later accept any path
         * through setPath. Q uses setConvexPath and leaves the outline unchanged if that call
         * throws IllegalArgumentException.
         */
        @JvmStatic
        fun setOutlineConvexPath(outline: Outline, path: Path) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outline.setPath(path)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    outline.setConvexPath(path)
                } catch (ignored: IllegalArgumentException) {
                }
            } else {
                // Older platforms only accept convex paths.
                if (path.isConvex) {
                    outline.setConvexPath(path)
                }
            }
        }

        /**
         * Returns null for a null drawable, and the same instance untouched when no tint is given.
         */
        @JvmStatic
        fun tintDrawable(drawable: Drawable?, tint: ColorStateList?, tintMode: PorterDuff.Mode?): Drawable? {
            if (drawable == null) {
                return null
            }

            if (tint == null) {
                return drawable
            }

            var result: Drawable = drawable
            // mutate() is called before tinting so that the tint does not spread to other
            // drawables sharing the same constant state. The mode is set only when one is passed.
            result = result.mutate()
            androidx.core.graphics.drawable.DrawableCompat.setTintList(result, tint)
            if (tintMode != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(result, tintMode)
            }

            return result
        }

        /**
         * Extracts colors from plain color drawables. A ColorDrawable yields a single-color list,
         * a ColorStateListDrawable yields its own list (that class exists only from Q), and
         * anything else, including null, gives null.
         */
        @JvmStatic
        fun toColorStateList(drawable: Drawable?): ColorStateList? {
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && drawable is ColorStateListDrawable) {
                return drawable.colorStateList
            } else {
                return null
            }
        }

        /**
         * Stacks foreground, centered, over background in a LayerDrawable. When either drawable is
         * null the other is returned as is, and the result is null when both are. An iw or ih of
         * -1 means unspecified.
         */
        @JvmStatic
        fun layerDrawables(
                background: Drawable?,
                foreground: Drawable?,
                iw: Int,
                ih: Int): Drawable? {
            if (background == null) {
                return foreground
            }

            if (foreground == null) {
                return background
            }

            // If not specified, use the foreground's intrinsic size,
            // falling back to the background's.
            var iW = iw
            var iH = ih
            // An intrinsic size of -1 means the drawable has none, so the width falls through to
            // the background's value. The height is resolved the same way.
            if (iW == -1) {
                iW = foreground.intrinsicWidth
                if (iW == -1) {
                    iW = background.intrinsicWidth
                }
            }
            if (iH == -1) {
                iH = foreground.intrinsicHeight
                if (iH == -1) {
                    iH = background.intrinsicHeight
                }
            }

            // Shrink the foreground to fit the background, keeping its aspect ratio.
            if (iW > background.intrinsicWidth || iH > background.intrinsicHeight) {
                // Example: a 200×100 foreground over a 100×100 background gives a ratio of 2.0,
                // which is at least 1.0, so the width is capped at 100 and the height becomes 50.
                val ratio = iW.toFloat() / iH
                if (ratio >= background.intrinsicWidth.toFloat() / background.intrinsicHeight) {
                    // limit the size by width
                    iW = background.intrinsicWidth
                    iH = (iW / ratio).toInt()
                } else {
                    // limit the size by height
                    iH = background.intrinsicHeight
                    iW = (iH * ratio).toInt()
                }
            }

            // Layer index 1 is the foreground. Only that layer gets an explicit size and gravity,
            // and the background fills the drawable's bounds.
            val result = LayerDrawable(arrayOf(background, foreground))
            result.setLayerSize(1, iW, iH)
            result.setLayerGravity(1, Gravity.CENTER)
            return result
        }

        /**
         * Throws IllegalArgumentException with a message naming the value, e.g. "count (-1) must
         * be >= 0".
         */
        @JvmStatic
        fun requireNonNegative(value: Long, name: String) {
            require(value >= 0) { "$name ($value) must be >= 0" }
        }

        /**
         * Throws ArithmeticException when condition is false, for callers checking that an
         * UNNECESSARY rounding mode needed no rounding.
         */
        @JvmStatic
        fun requireExactRounding(condition: Boolean) {
            if (!condition) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
        }

        /**
         * Returns a state set that contains state_checked, without changing the input array. The
         * scan stops at the first slot that is either state_checked or 0, where 0 marks an unused
         * slot. If neither is found, the set is copied one element longer with state_checked at
         * the end.
         */
        @JvmStatic
        fun withCheckedState(stateSet: IntArray): IntArray {
            var set = stateSet
            var i = 0
            val count = set.size
            while (i < count) {
                when (set[i]) {
                    android.R.attr.state_checked -> // We don't need to modify the checked state.
                        return set
                    0 -> {
                        // Insert the checked state where the 0 was.
                        set = set.copyOf()
                        // Example: [pressed, 0, 0] becomes a copy [pressed, checked, 0], and the
                        // caller's array is left unchanged.
                        set[i] = android.R.attr.state_checked
                        return set
                    }
                }
                i++
            }
            val newSet = Arrays.copyOf(set, count + 1)
            newSet[count] = android.R.attr.state_checked
            return newSet
        }

        @JvmStatic
        fun createIndexSql(tableName: String, vararg columnName: String): String {
            // The index name drops the first character of the table name and of each column name
            // and joins the pieces with underscores. Example: ("ZPOI", "ZCITY", "ZNAME") gives
            // CREATE INDEX IF NOT EXISTS POI_CITY_NAME ON ZPOI (ZCITY,ZNAME);. An empty name makes
            // substring(1) throw.
            var sql = "CREATE INDEX IF NOT EXISTS ${tableName.substring(1)}"

            for (column in columnName) {
                sql += "_" + column.substring(1)
            }
            sql += " ON $tableName ("
            for (i in columnName.indices) {
                sql += columnName[i]
                if (i < columnName.size - 1) {
                    sql += ","
                }
            }
            sql += ");"
            return sql
        }

        /**
         * Instantiates cls through its no-argument constructor. A missing or inaccessible
         * constructor, or an abstract class, is rethrown as a RuntimeException naming the class.
         * An exception thrown by the constructor itself is not caught here, and a class that is
         * not a ViewModel fails the cast.
         */
        @JvmStatic
        fun createViewModel(cls: Class<*>): ViewModel {
            try {
                return cls.getDeclaredConstructor().newInstance() as ViewModel
            } catch (e: java.lang.NoSuchMethodException) {
                throw java.lang.RuntimeException("Cannot create an instance of $cls", e)
            } catch (e: InstantiationException) {
                throw java.lang.RuntimeException("Cannot create an instance of $cls", e)
            } catch (e: IllegalAccessException) {
                throw java.lang.RuntimeException("Cannot create an instance of $cls", e)
            }
        }

        /**
         * Deletes the ZDOCUMENTRELATION rows that match the travel id, the role's model type id
         * and the trip role id. The where clause is built by interpolating the three values into
         * the text.
         */
        @JvmStatic
        fun deleteDocumentRelations(travelId: Int, tripRoleId: Int, typeList: TravelRole, databaseHelper2: DatabaseHelper2) {
            val sql = "ZTRAVELID=$travelId and ZMODELTYPE=${typeList.id} and ZTRIPROLEID=$tripRoleId"
            databaseHelper2.delete("ZDOCUMENTRELATION", sql)
        }

        /**
         * Deletes the same set of rows except those whose ZDOCUMENTID appears in documentId. That
         * text is placed verbatim inside NOT IN ( ... ), so it must already be a comma-separated
         * list of SQL values. A blank documentId deletes nothing.
         */
        @JvmStatic
        fun deleteDocumentRelationsExcept(travelId: Int, tripRoleId: Int, documentId: String?, typeList: TravelRole, databaseHelper2: DatabaseHelper2) {
            if (CommonUtils.isBlank(documentId))
                return
            val sql = StringBuilder("ZTRAVELID=$travelId and ZMODELTYPE=")
            sql.append(typeList.id)
            sql.append(" and ZTRIPROLEID=$tripRoleId and ZDOCUMENTID not in ( ").append(documentId).append(" )")
            databaseHelper2.delete("ZDOCUMENTRELATION", sql.toString())
        }

        /**
         * Starts the camera to write a photo into a new file under the app's data directory, or
         * shows the permission dialog when CAMERA is not granted. It returns early when
         * lifecycleOwner yields no context.
         */
        @JvmStatic
        fun launchCameraCapture(cameraLauncher: ActivityResultLauncher<*>, lifecycleOwner: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(lifecycleOwner) ?: return
            if (CommonUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                var imageIntent: Intent? = null
                val activity1 = GuideDataUtils.getContextOf(lifecycleOwner)
                if (activity1 != null) {
                    val path = AppPaths.getInstance(GuideDataUtils.getContextOf(lifecycleOwner)).getDataDir()
                    // The name takes the form <dataDir>/camera_<current epoch millis>.jpg, so each
                    // capture gets its own file. ImageUrls.usLocale keeps the digits in ASCII.
                    val imageName = String.format(ImageUrls.usLocale, (path) + "/camera_%d.jpg", TimeUtils.currentEpochMillis())
                    CommonUtils.ensureDirectory(path)
                    try {
                        // Creating the empty file in advance is best effort. If it fails, the
                        // capture still launches with the same path.
                        File(imageName).createNewFile()
                    } catch (ignored: Exception) {
                    }

                    imageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    val prefs = UserPreferences.getInstance(activity1)
                    // The chosen path is stored under C_IMAGE_FILE_NAME_ before launch. It is
                    // stored nowhere else, so this preference is the only record of where the
                    // photo went.
                    prefs.putStringPref("C_IMAGE_FILE_NAME_", imageName)
                    // EXTRA_OUTPUT gets a URI from getFileUri for the file, so the camera writes
                    // the full image there instead of returning a thumbnail.
                    imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(activity1, File(imageName)))
                }
                GuideDataUtils.launchIntent(imageIntent, cameraLauncher)
            } else {
                PermissionDialogs.showCameraPermissionDialog(lifecycleOwner)
            }
        }

        /**
         * Builds a javascript: URL that pre-fills an airline check-in form. The inputs object
         * under transport_airline_check_in_links maps logical keys to form field names, plus one
         * type entry that decides whether those are names or ids. The result is an empty string
         * when the transport data, the links or the inputs are missing or unparsable, or when no
         * statement is produced.
         */
        @JvmStatic
        fun buildAirlineCheckInScript(transportJo: JSONObject?, context: Context?): String {
            if (transportJo == null || transportJo.length() < 1) return ""

            if (!transportJo.has("transport_airline_check_in_links")) return ""

            var inputsJo: JSONObject? = null

            try {
                // inputs holds a JSON document as a string. A missing value becomes an empty
                // string, which fails to parse, and the resulting JSONException leaves inputsJo
                // null.
                inputsJo = JSONObject(transportJo.optJSONObject("transport_airline_check_in_links")?.optString("inputs") ?: "")
            } catch (ignored: JSONException) {
            }

            if (inputsJo != null && inputsJo.length() >= 1) {

                val filScript = StringBuilder()

                val keysItr: Iterator<String>? = inputsJo.keys()
                while (keysItr != null && keysItr.hasNext()) {

                    val key = keysItr.next()
                    if (key.equals("confirmation", ignoreCase = true)) {
                        // Every statement reuses the single type value of the inputs object, so
                        // all fields of one airline are addressed the same way.
                        filScript.append(buildFormFillScript(inputsJo.optString(key), getReservationReference(transportJo), inputsJo.optString("type")))
                    } else if (key.equals("airport", ignoreCase = true)) {
                        if (transportJo.has("transport_departure_airport")) {
                            // Only the departure airport's IATA code is filled.
                            filScript.append(buildFormFillScript(inputsJo.optString(key), transportJo.optJSONObject("transport_departure_airport").optString("iata"), inputsJo.optString("type")))
                        }
                    } else if (key.equals("flight_number", ignoreCase = true)) {
                        filScript.append(buildFormFillScript(inputsJo.optString(key), transportJo.optString("flight_number"), inputsJo.optString("type")))
                    } else if (context != null) {
                        val dataSource = UserSession.getInstance(context).getCurrentUser(context)
                        if (dataSource != null) {
                            if (key.equals("email", ignoreCase = true)) {
                                filScript.append(buildFormFillScript(inputsJo.optString(key),
                                        dataSource.email.let { if (CommonUtils.isBlank(it)) "" else it },
                                        inputsJo.optString("type")))
                            } else if (key.equals("first_name", ignoreCase = true)) {
                                filScript.append(buildFormFillScript(inputsJo.optString(key),
                                        dataSource.firstName.let { if (CommonUtils.isBlank(it)) "" else it },
                                        inputsJo.optString("type")))
                            } else if (key.equals("last_name", ignoreCase = true)) {
                                filScript.append(buildFormFillScript(inputsJo.optString(key),
                                        dataSource.lastName.let { if (CommonUtils.isBlank(it)) "" else it },
                                        inputsJo.optString("type")))
                            }
                        }
                    }
                }

                // The statements are wrapped in an immediately invoked function inside a
                // javascript: URL, so they run as one unit.
                if (!CommonUtils.isBlank(filScript.toString())) {
                    return "javascript:(function() {$filScript})()"
                }
            }
            return ""
        }

        /**
         * Assembles the JSON for an event from the given fields. name and type are always set, and
         * active_for_every_traveler is always false. The dates use the API formatter, the location
         * and city come from the coordinates or from geocoding the address, and each contact field
         * is added only when it is non-blank. The Geocoder lookups run synchronously on the
         * calling thread.
         */
        @JvmStatic
        fun buildEventJson(
                type: String,
                name: String,
                latLng: LatLng?,
                offset: Double?,
                startTime: OffsetDateTime?,
                endTime: OffsetDateTime?,
                address: String?,
                website: String?,
                comment: String?,
                email: String?,
                phoneNumber: String?,
                venueName: String?,
                isAllday: Boolean,
                geocoder: Geocoder,
                guessedCityName: String?
        ): JSONObject {

            val resultJob = JSONObject()
            resultJob.put("name", name)
            resultJob.put("type", type)
            resultJob.put("active_for_every_traveler", false)
            // All-day events carry no utc_offset.
            if (!isAllday && offset != null) {
                resultJob.put("utc_offset", offset)
            }

            val formatter = DateTimeFormats.apiFormatter()
            if (startTime != null) {
                resultJob.put("start_date", startTime.format(formatter))
            }
            if (endTime != null) {
                // A calendar's all-day end is the midnight after the last day.
                if (isAllday)
                    // An all-day end is moved back one day and set to LocalTime.MAX. The midnight
                    // that follows the event therefore becomes 23:59:59.999999999 on its last day.
                    resultJob.put("end_date", endTime.minusDays(1).with(LocalTime.MAX).format(formatter))
                else
                    resultJob.put("end_date", endTime.format(formatter))
            }

            var city: String? = null
            // Valid coordinates take priority over the address. The city then comes from
            // guessedCityName or from reverse geocoding through CommonUtils.getCityName.
            if (latLng != null && TravelHelper.isValidLatLng(latLng.latitude, latLng.longitude)) {
                resultJob.put("location", JSONObject().put("latitude", latLng.latitude).put("longitude", latLng.longitude))
                city = if (!CommonUtils.isBlank(guessedCityName)) guessedCityName else CommonUtils.getCityName(latLng.latitude, latLng.longitude, geocoder)
            } else if (!CommonUtils.isBlank(address)) {
                try {
                    // Forward geocoding asks for a single match. For the city, that match's
                    // locality is preferred, then its admin area, then an empty string, unless
                    // guessedCityName is set. No match, or an IOException, leaves just
                    // guessedCityName.
                    val addressList = geocoder.getFromLocationName(address!!, 1)
                    if (addressList != null && addressList.isNotEmpty()) {
                        val locationFromAddress = addressList[0]
                        if (TravelHelper.isValidLatLng(locationFromAddress.latitude, locationFromAddress.longitude)) {
                            resultJob.put("location", JSONObject().put("latitude", locationFromAddress.latitude).put("longitude", locationFromAddress.longitude))
                        }
                        city = if (!CommonUtils.isBlank(guessedCityName)) guessedCityName
                        else {
                            var cityName: String
                            cityName = ""
                            val locality = locationFromAddress.locality
                            val adminArea = locationFromAddress.adminArea
                            if (!CommonUtils.isBlank(locality))
                                cityName = locality
                            else if (!CommonUtils.isBlank(adminArea))
                                cityName = adminArea
                            cityName
                        }
                    } else {
                        city = guessedCityName
                    }
                } catch (ignored: IOException) {
                    city = guessedCityName
                }
            } else {
                city = guessedCityName
            }

            // Each optional field is added only when non-blank, so the JSON omits the key rather
            // than holding an empty value.
            if (!CommonUtils.isBlank(city)) city?.let { resultJob.put("city", it) }
            if (!CommonUtils.isBlank(website)) website?.let { resultJob.put("website", it) }
            if (!CommonUtils.isBlank(address)) address?.let { resultJob.put("address", it) }
            if (!CommonUtils.isBlank(comment)) comment?.let { resultJob.put("comment", it) }
            if (!CommonUtils.isBlank(phoneNumber)) phoneNumber?.let { resultJob.put("phone", it) }
            if (!CommonUtils.isBlank(venueName)) venueName?.let { resultJob.put("venue", it) }
            if (!CommonUtils.isBlank(email)) email?.let { resultJob.put("email", it) }

            return resultJob
        }

        /**
         * Opens the ride app named in the intent through its deep link, with pickup at the
         * device's location and dropoff at location. The nickname and address are URL-encoded, and
         * null becomes an empty string. If starting the activity throws, the store page for that
         * package opens instead. Nothing happens once the activity is finishing, and any other
         * failure is swallowed.
         */
        @JvmStatic
        fun openUberRide(location: Location, address: String, UBER_APP_ID: String, nickname: String?, context: FragmentActivity) {
            try {
                // With Locale.US, %f prints coordinates with six decimals and a '.' separator,
                // e.g. 48.8566 becomes 48.856600.
                val uri = String.format(Locale.US, "uber://?action=setPickup&client_id=%s&pickup=my_location&dropoff[latitude]=%f&dropoff[longitude]=%f&dropoff[nickname]=%s&dropoff[formatted_address]=%s", UBER_APP_ID, location.latitude, location.longitude,
                        URLEncoder.encode(CommonUtils.nullToDefault(nickname, ""), "UTF-8"),
                        URLEncoder.encode(CommonUtils.nullToDefault(address, ""), "UTF-8")
                )
                if (GuideDataUtils.isActivityFinished(context) || CommonUtils.isBlank(uri)) return
                try {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(uri)
                    i.setPackage("com.ubercab")
                    context.startActivity(i)
                } catch (e: Exception) {
                    CommonUtils.openPlayStore(context, "com.ubercab")
                }
            } catch (ignored: Exception) {
            }

        }

        /**
         * Searches the active, visible POIs of selected guides by name, joining subjects to their
         * guides, cities, POIs and translations in the user's language. Hotspot mode uses a
         * shorter join chain and a compact column list. The full mode also joins the category
         * translation, city area and picture tables, and selects PoiQueryColumns.poiSearchColumns.
         */
        @JvmStatic
        fun queryPoiCursor(searchText: String, forHotspot: Boolean, dbHelper: DatabaseHelper2): Cursor {
            val language = UserPreferences.getLanguageCode(dbHelper.context)

            // The long chain differs from the short one below only in the last three joins:
            // category translation, city area and picture.
            val longTail = (" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                    " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                    + PoiQueryJoins.joinCityForGuide()
                    + " left join zpoi on zpoi.zcity=city.zidmtrip and zpoi.zsubject=zsubject.zidmtrip " + PoiQueryJoins.joinPoiTranslation("ZPOI.zidmtrip", language)
                    + " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + PoiQueryJoins.joinCategoryTranslation("ZPOI.ZCATEGORY", language)
                    + PoiQueryJoins.joinCityArea("ZPOI.ZCITYAREA", language)
                    + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ")

            val shortTail = (" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                    " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                    + PoiQueryJoins.joinCityForGuide()
                    + " left join zpoi on zpoi.zcity=city.zidmtrip and zpoi.zsubject=zsubject.zidmtrip " + PoiQueryJoins.joinPoiTranslation("ZPOI.zidmtrip", language)
                    + " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ")

            // The condition excludes advertising, coupon, free_text and activity subjects and
            // keeps only active, non-hidden POIs. GROUP BY _id is appended to the where text, so
            // each POI comes back as one row even when several joins match.
            val args = " zguide.zisselected=1  AND  zsubject.ZISACTIVE=1  AND zsubject.ztype != 'advertising'" +
                    "  AND zsubject.ztype != 'coupon'  " + "AND zsubject.ztype != 'free_text'" + " AND zsubject.ztype != 'activity'" + "  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND " + PoiQueryJoins.searchPoiNameCondition(searchText) + " GROUP BY _id"
            // In hotspot mode, ZA_ZPICTURE is the literal 'dummy_for_has_picture' when the POI has
            // a picture id. Otherwise a correlated subquery supplies the first matching zpicture
            // file name, or null when none exists. No selection arguments are passed.
            return dbHelper.query("zsubject",
                    if (forHotspot) shortTail else longTail,
                    if (forHotspot) arrayOf(
                            " distinct ZPOI.Z_PK as _id",
                            " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
                            PoiQueryColumns.poiNameColumn(),
                            "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else ( select zpicture.zimagefilename " +
                                    " from zpicture " +
                                    " where  ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal " +
                                    " limit 1) " +
                                    " end AS ZA_ZPICTURE",
                            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE") else PoiQueryColumns.poiSearchColumns,
                    args, arrayOf<String>(),
                    null)

        }
    }
}
