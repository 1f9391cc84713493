/*
 * Static helpers for travel features: they build and cancel WorkManager requests, query the
 * guide's period types, visits and reviews from SQLite, assemble HTML for a WebView, parse vector
 * path strings, tidy files on disk and save a transport taken from server JSON. All the code lives
 * in the companion object, which keeps no state of its own. The methods share only the database
 * helper, context and ContentValues that the caller passes in. Methods that return a Cursor leave
 * it open for the caller to close, while methods that return plain values close their own cursor.
 * Path parsing runs from createPath into parsePathData, which calls nextStart and getFloats, and
 * copyOf trims each parsed number list.
 */
package app.location.worker

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Path
import android.hardware.camera2.CameraDevice
import android.hardware.display.DisplayManager
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import helpers.AppUtils as AirlineHelper
import androidx.camera.camera2.internal.CameraDeviceStateCallbacks
import com.velbevik.dao.model.container.travel.TravelItemType
import com.velbevik.dao.model.container.travel.TravelRole
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.travel.EventVisitWorker
import com.velbevik.workers.travel.FlightAlarmWorker
import com.velbevik.workers.travel.ScheduledNotificationWorker
import com.velbevik.workers.travel.UserReviewWorker
import app.util.AppSettings
import app.util.AppUtils
import app.util.PrivatePrefs
import app.util.UserSession
import app.database.DatabaseAccessor
import app.database.DatabaseHelper2
import app.database.PoiQueryColumns
import util.AppUtils as FormatUtils
import app.poi2.GroupInfo
import app.account.UserPreferences
import model.PeriodTypeItem
import app.nav.NavigationHelper
import org.json.JSONObject
import app.guide.util.AppPaths
import binding.RunningState
import androidx.media3.common.text.Cue
import androidx.work.Data
import callbacks.TaskCallback
import app.support2.AppUtils2
import app.support2.TripQueries
import vector.PathNode
import app.cursor.CursorReader
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.impl.Scheduler
import androidx.work.impl.WorkManagerImpl
import app.util4.DayUtils
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale

abstract class TravelHelper {
    abstract fun isViewScaled(view: View?, num: Float): Boolean
    abstract fun isAnchorView(view: View?): Boolean
    abstract fun getBottomMargin(marginLayoutParams: ViewGroup.MarginLayoutParams?): Int
    abstract fun getEndOffset(): Int
    abstract fun getMaxHeight(): Int
    abstract fun getMinHeight(): Int
    abstract fun getMaxScrollRange(): Int
    abstract fun getParentOffset(coordinatorLayout: CoordinatorLayout?): Int
    abstract fun getScaleFactor(i: Int): Float
    abstract fun getStartOffset(): Int
    abstract fun getTopMargin(marginLayoutParams: ViewGroup.MarginLayoutParams?): Int
    abstract fun getViewOffset(view: View?): Int
    abstract fun isFloatingOverlay(f: Float): Boolean
    abstract fun isPointInside(f: Float, f2: Float): Boolean
    abstract fun setTopMargin(marginLayoutParams: ViewGroup.MarginLayoutParams?, i: Int)
    abstract fun setVerticalMargins(marginLayoutParams: ViewGroup.MarginLayoutParams?, i: Int, i2: Int)

    companion object {
        // Maps an event code to a one-time request built by BaseWorker.buildWorkRequest, or
        // returns null for any other code. Codes 10 and 12 ignore tripId, while 11 and 1212 put it
        // under VOYAGE_ID in the worker's input Data. Example: createWorkRequest(11, 42) gives a
        // UserReviewWorker request whose data holds VOYAGE_ID=42, and createWorkRequest(13, 42)
        // returns null.
        @JvmStatic
        fun createWorkRequest(event: Int, tripId: Int): OneTimeWorkRequest? {
            if (event == 10) {
                var requestBuilder = Data.Builder()
                requestBuilder.put("auto_verify", true)
                return BaseWorker.buildWorkRequest(2006, false, FlightAlarmWorker::class.java, requestBuilder)
            } else if (event == 11) {
                var requestBuilder = Data.Builder()
                requestBuilder.put("VOYAGE_ID", tripId)
                return BaseWorker.buildWorkRequest(2003, true, UserReviewWorker::class.java, requestBuilder)
            } else if (event == 12) {
                return BaseWorker.buildWorkRequest(2004, true, EventVisitWorker::class.java, null)
            } else {
                // Here only 1212 is left with a worker; every other code ends in null.
                if (event != 1212) {
                    return null
                }
                var requestBuilder = Data.Builder()
                requestBuilder.put("VOYAGE_ID", tripId)
                return BaseWorker.buildWorkRequest(2002, false, ScheduledNotificationWorker::class.java, requestBuilder)
            }
        }

        // Returns the zidmtrip of a period type flagged ZISACCOMMODATION=1 within the period type
        // configuration of the selected guide. There is no ORDER BY, so when several rows match,
        // whichever row SQLite yields first wins. No row, a null cursor or any thrown error gives
        // -1, and use closes the cursor on every return path.
        @JvmStatic
        fun findAccommodationPeriodTypeId(databaseHelper2: DatabaseHelper2): Int {
            try {
                databaseHelper2.rawQuery2("SELECT zperiodtype.zidmtrip FROM zperiodtype LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.zperiodtype=zperiodtype.zidmtrip LEFT JOIN zguide ON zguide.ZPERIODTYPECONF= ZPERIODTYPECONFITEM.ZPERIODTYPECONF WHERE  zguide.zisselected=1 AND zperiodtype.ZISACCOMMODATION=1 ",
                null
                ).use { cursor ->
                    if (cursor?.moveToFirst() != true) {
                        return -1
                    }
                    return cursor.getInt(0)
                }
            } catch (ignored: Throwable) {
            }
            return -1
        }

        /**
         * Passes the entries of [map] to [action] in chunks of at most 999 entries.
         */
        @JvmStatic
        fun chunkedForEach(map: HashMap<Any, Any>, action: Function1<HashMap<Any, Any>, Unit>) {
            var index = 0
            // The same map instance is handed to action each time and cleared right after, so
            // action must finish with it, or copy it, before returning; a kept reference would see
            // it emptied and refilled.
            var chunk = HashMap<Any, Any>(999)
            map.forEach { (k, v) ->
                chunk[k] = v
                index++
                if (index == 999) {
                    action(chunk)
                    chunk.clear()
                    index = 0
                }
            }

            // Sends the leftover entries. Example: 2000 entries give calls with 999, 999 and 2
            // entries; exactly 1998 entries give two calls and no third; an empty map never calls
            // action.
            if (index > 0) {
                action(chunk)
            }
        }

        /**
         * Resets the text size and removes the embedded size spans from the text.
         */
        @JvmStatic
        fun clearSizeSpans(builder: Cue.Builder) {
            // Sets the size to -Float.MAX_VALUE with type Int.MIN_VALUE, the unset markers of
            // media3's Cue (DIMEN_UNSET and TYPE_UNSET), before the spans that would set a size
            // are stripped.
            builder.setTextSize(-3.4028235E38f, Int.MIN_VALUE)
            val text = builder.text
            if (text is Spanned) {
                // A Spanned that is not Spannable cannot have spans removed, so it is replaced by
                // a SpannableString built from it. The text is then read back from the builder so
                // that the removal acts on the text the cue will hold. Plain text with no spans is
                // left as it is.
                if (text !is Spannable) {
                    builder.setText(SpannableString.valueOf(text))
                }
                val spannable = builder.text as Spannable
                // Every span type is fetched and then filtered, so other styling such as colour or
                // bold stays and only absolute and relative size spans are removed.
                val spans = spannable.getSpans(0, spannable.length, Any::class.java)
                for (span in spans) {
                    if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                        spannable.removeSpan(span)
                    }
                }
            }
        }

        // Turns on overview and wide-viewport layout, pinch zoom without the on-screen zoom
        // buttons, JavaScript, DOM storage, database storage and file access for the given
        // WebView, then enables cookies on the process-wide CookieManager.
        @JvmStatic
        fun configureWebView(webView: WebView) {
            val webSettings = webView.settings
            webSettings.apply {
                this.loadWithOverviewMode = true
                this.useWideViewPort = true
                this.setSupportZoom(true)
                this.builtInZoomControls = true
                this.displayZoomControls = false
                this.javaScriptEnabled = true
                this.domStorageEnabled = true
                this.databaseEnabled = true
                this.allowFileAccess = true
            }
            CookieManager.getInstance().setAcceptCookie(true)
        }

        /**
         * Marks the work and every work depending on it as cancelled, then stops it.
         */
        @JvmStatic
        fun cancelWork(workManagerImpl: WorkManagerImpl, workSpecId: String) {
            val workDatabase = workManagerImpl.workDatabase
            val workSpecDao = workDatabase.workSpecDao()
            val dependencyDao = workDatabase.dependencyDao()
            // Breadth-first walk: ids are taken from the front and their dependents are appended,
            // so every work below workSpecId in the dependency chain is reached. A work reachable
            // through two parents is visited once for each path.
            val pendingIds = arrayListOf(workSpecId)
            while (!pendingIds.isEmpty()) {
                val id = pendingIds.removeAt(0)
                val state = workSpecDao.getState(id)
                // Work that already succeeded or failed keeps its final state; any other state,
                // including one already cancelled, is set to cancelled.
                if (state != WorkInfo.State.SUCCEEDED && state != WorkInfo.State.FAILED) {
                    workSpecDao.setCancelledState(id)
                }
                pendingIds.addAll(dependencyDao.getDependentWorkIds(id))
            }
            // Only workSpecId itself is recorded as cancelled, removed from the processor and
            // cancelled in the schedulers. Dependents are cancelled only through the database
            // marking above. The worker is interrupted after the processor's lock is released.
            workManagerImpl.processor.stopAndCancelWork(workSpecId, 1)
            for (scheduler in workManagerImpl.schedulers as List<Scheduler>) {
                scheduler.cancel(workSpecId)
            }
        }

        // Widens an IntArray element by element into a new LongArray and returns a LongArray as
        // the same instance. Null or any other Serializable type gives null. Example:
        // intArrayOf(1, -2) becomes longArrayOf(1L, -2L).
        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            if (serializable is IntArray) {
                val longs = LongArray(serializable.size)
                for (index in serializable.indices) {
                    longs[index] = serializable[index].toLong()
                }
                return longs
            }
            if (serializable is LongArray) {
                return serializable
            }
            return null
        }

        // Builds a new array of the same length whose elements come from PathNode's constructor
        // applied to each source node, so the returned array is never the input array itself.
        @JvmStatic
        fun copyPathData(sourceNodes: Array<PathNode>): Array<PathNode> {
            return Array(sourceNodes.size) { index -> PathNode(sourceNodes[index]) }
        }

        // Rejects NaN, the exact point (0, 0), and anything outside ±90 latitude or ±180
        // longitude; the bounds themselves pass. Examples: (90.0, -180.0) is valid, (0.0, 0.0) and
        // (91.0, 10.0) are not, and infinities fail the range check.
        @JvmStatic
        fun isValidLatLng(latitude: Double, longitude: Double): Boolean {
            if (latitude.isNaN() || longitude.isNaN()) {
                return false
            }
            if (latitude == 0.0 && longitude == 0.0) {
                return false
            }
            if (latitude > 90.0 || latitude < -90.0 || longitude > 180.0 || longitude < -180.0) {
                return false
            }
            return true
        }

        // A link ending in .pdf (case-sensitive) is first offered to a custom tab. If that call
        // returns false, or the link is not a PDF, AppUtils.openLink handles it. A null link
        // becomes empty for the suffix test and so always goes to openLink.
        @JvmStatic
        fun openPdfOrLink(activity: FragmentActivity?, link: String?) {
            if (AppUtils.nullToDefault(link, "").endsWith(".pdf") && NavigationHelper.openUrlInCustomTab(activity, link)) {
                return
            }
            AppUtils.openLink(link, -1, true, false, false, false, activity)
        }

        // Works like Arrays.copyOf: the result has newSize elements, keeps the first min(newSize,
        // size) values and fills the rest with 0f. Example: [1, 2, 3] with 5 gives [1, 2, 3, 0,
        // 0], and with 2 gives [1, 2]. getFloats uses it to trim its oversized buffer to the count
        // actually parsed.
        @JvmStatic
        fun copyOf(floatArray: FloatArray, newSize: Int): FloatArray {
            if (newSize < 0) {
                throw IllegalArgumentException()
            }
            val length = floatArray.size
            if (length < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val count = Math.min(newSize, length)
            val result = FloatArray(newSize)
            System.arraycopy(floatArray, 0, result, 0, count)
            return result
        }

        // Linear interpolation: fraction 0 gives start, fraction 1 gives stop, and values outside
        // 0..1 extrapolate. Example: lerp(0, 8, 0.25) = 0.75*0 + 8*0.25 = 2.
        @JvmStatic
        fun lerp(start: Float, stop: Float, fraction: Float): Float {
            return ((1.0f - fraction) * start) + (stop * fraction)
        }

        // Reads ZCLOSEADDAFTERSELECTION for the period type within the selected guide's
        // configuration and returns true only when the first row holds 1. Ids below 1 skip the
        // query, and no row, a null cursor or any error all give false.
        @JvmStatic
        fun isCloseAfterSelection(periodTypeId: Int, databaseHelper2: DatabaseHelper2): Boolean {
            if (periodTypeId < 1) {
                return false
            }
            try {
                databaseHelper2.rawQuery2("SELECT ZPERIODTYPECONFITEM.ZCLOSEADDAFTERSELECTION FROM zperiodtype  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.zperiodtype=zperiodtype.zidmtrip  LEFT JOIN zguide ON zguide.ZPERIODTYPECONF= ZPERIODTYPECONFITEM.ZPERIODTYPECONF  WHERE  zguide.zisselected=1  AND zperiodtype.zidmtrip=$periodTypeId",
                    null
                ).use { cursor -> return if (cursor?.moveToFirst() == true) cursor.getInt(0) == 1 else false }
            } catch (ignored: Throwable) {
                return false
            }
        }

        // Same pattern as isCloseAfterSelection, but reads ZISACCOMMODATION straight from
        // ZPERIODTYPE with no guide filter.
        @JvmStatic
        fun isAccommodation(periodTypeId: Int, databaseHelper2: DatabaseHelper2): Boolean {
            if (periodTypeId < 1) {
                return false
            }
            try {
                databaseHelper2.rawQuery2("SELECT ZISACCOMMODATION  FROM ZPERIODTYPE  WHERE  ZPERIODTYPE.zidmtrip=$periodTypeId",
                    null
                ).use { cursor -> return if (cursor?.moveToFirst() == true) cursor.getInt(0) == 1 else false }
            } catch (ignored: Throwable) {
                return false
            }
        }

        // Copies the bundled archive from the assets data folder, named by AppPaths.poiDbMainName,
        // into filePath plus ".zip", unzips it into path, and then writes the preference flag. An
        // IOException from the copy or the unzip propagates before the flag is written, so the
        // flag is set only when neither step throws.
        @JvmStatic
        @Throws(IOException::class)
        fun importDatabase(path: String, filePath: String, fileProvider2: RunningState?, taskCallback: TaskCallback?, context: Context) {
            context.assets.open("data/" + AppPaths.poiDbMainName(context)).use {
                AppUtils.writeStreamCreatingDirs(it, "$filePath.zip")
            }
            AppUtils.unzipWithCancel("$filePath.zip", path, fileProvider2)
            PrivatePrefs.getMgPrivatePrefs(context).putIntPref(105, "n_db_done")
        }

        // Lists the period types of the selected guide that share a subject with the ZPOI row
        // whose Z_PK equals voyageId, in configuration position order. Each name comes from the
        // translation for the user's language when one exists and is upper-cased by SQL. A
        // voyageId below 1 leaves the cursor null and returns an empty list.
        @JvmStatic
        fun loadPeriodTypeItems(voyageId: Int, databaseHelper2: DatabaseHelper2): ArrayList<PeriodTypeItem> {
            val items = ArrayList<PeriodTypeItem>()
            // Errors are swallowed, so any items read before a failure are still returned, and the
            // inner finally closes the cursor in either case.
            try {
                var cursor: Cursor? = null
                try {
                    if (voyageId >= 1) {
                        cursor = databaseHelper2.rawQuery2(  " SELECT zperiodtype.zidmtrip AS _id , UPPER(coalesce( PERIODTYPETRANSLATION.zname ,zperiodtype.zname)) AS ZPERIODTYPE_ZNAME FROM ZGUIDE" +
                                "  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF" +
                                " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip= ZPERIODTYPECONFITEM.zperiodtype" +
                                "  LEFT JOIN ZPERIODTYPESUBJECT ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype " +
                                DatabaseAccessor.joinPeriodTypeTranslation(UserPreferences.getLanguageCode(databaseHelper2.context)) +
                                " WHERE  zguide.zisselected=1" +
                                "  AND ZPERIODTYPESUBJECT.zsubject IN (select zpoi.zsubject FROM ZPOI WHERE ZPOI.Z_PK=" + voyageId + ") " +
                                " order by ZPERIODTYPECONFITEM.zposition asc ", null)
                    }
                    while (cursor?.moveToNext() == true) {
                        val item = PeriodTypeItem()
                        item.id = CursorReader.readInt("_id", cursor)
                        item.name = CursorReader.readString("ZPERIODTYPE_ZNAME", cursor)
                        items.add(item)
                    }
                } finally {
                    cursor?.close()
                }
            } catch (ignored: Exception) {
            }
            return items
        }

        // Euclidean distance computed with Math.hypot in double precision and narrowed to Float.
        // Example: (0,0) to (3,4) is 5.
        @JvmStatic
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
        }

        /**
         * Largest distance from the point to the corners of the rectangle (0, 0, width, height).
         */
        @JvmStatic
        fun maxDistance(x: Float, y: Float, width: Float, height: Float): Float {
            val distOrigin = distance(x, y, 0.0f, 0.0f)
            val distLeft = distance(x, y, width, 0.0f)
            val distCurrent = distance(x, y, width, height)
            val distTop = distance(x, y, 0.0f, height)
            // Picks the largest of the four corner distances using strict comparisons; on a tie
            // the later candidate is returned, which has the same value. Example: point (0,0) in a
            // 3 by 4 box gives 0, 3, 5 and 4, so the result is 5.
            return if (distOrigin > distLeft && distOrigin > distCurrent && distOrigin > distTop) {
                distOrigin
            } else if (distLeft > distCurrent && distLeft > distTop) {
                distLeft
            } else if (distCurrent > distTop) {
                distCurrent
            } else {
                distTop
            }
        }

        // Null-safe equality: true for the same reference, including two nulls; otherwise equals
        // decides when first is non-null, and null against non-null is false.
        @JvmStatic
        fun objectsEqual(first: Any?, second: Any?): Boolean {
            return first === second || first != null && first == second
        }

        // Wraps stored HTML content into a full document for a WebView. It fills placeholders,
        // rewrites image references to local files, prepends a head with viewport, bundled CSS,
        // fonts and visibility styles, and sets the text direction. Blank content or a null
        // context returns an empty string.
        @JvmStatic
        fun buildHtmlContent(context: Context?, content: String?, mustRemoveGeniusClass: Boolean, useAgencyEmail: Boolean): String {
            if (!AppUtils.isBlank(content) && context != null) {
                val hostContent = AppUtils.nullToDefault(content, "").replace("www.guide.example", "backoffice.guide.example")
                var supportEmail = "support@guide.example"
                // The default support address stays unless useAgencyEmail is set, a user id above
                // 0 is stored, a current group loads, and that group's email passes isValidEmail.
                if (useAgencyEmail) {
                    val databaseHelper2 = DatabaseHelper2.getInstance(context)
                    if (UserSession.getUserId(databaseHelper2.context) > 0) {
                        val voyageGroup = GroupInfo.loadCurrent(databaseHelper2)
                        if (voyageGroup != null) {
                            val supportEmail2 = voyageGroup.email
                            if (AppUtils.isValidEmail(supportEmail2)) {
                                supportEmail = supportEmail2
                            }
                        }
                    }
                }

                // Fills [SUPPORT_EMAIL] and drops an empty alt attribute written directly before
                // src.
                val noSpacesContent = hostContent.replace("[SUPPORT_EMAIL]", supportEmail).replace("img alt=\"\" src=", "img src=")
                val graphicsDir = AppPaths.getInstance(context).getGraphicsDir()
                var newContent = noSpacesContent
                    .replace(Regex("url\\('graphics/(.+?)\\.(png|jpg|gif|jpeg|PNG|JPG|GIF|JPEG)'"), "url(file://$graphicsDir/$1.$2")
                    .replace(Regex("url\\(/graphics/(.+?)\\.(png|jpg|gif|jpeg|PNG|JPG|GIF|JPEG)"), "url(file://$graphicsDir/$1.$2")
                    .replace(Regex("\"/graphics/(.+?)\\.(png|jpg|gif|jpeg|PNG|JPG|GIF|JPEG)\""), "\"file://$graphicsDir/$1.$2\"")
                    .replace(Regex("'/graphics/(.+?)\\.(png|jpg|gif|jpeg|PNG|JPG|GIF|JPEG)'"), "\"file://$graphicsDir/$1.$2\"")
                // #VERSION# is replaced by v followed by the app's version name.
                val num = AppUtils.getVersionName(context)
                if (AppUtils.isBlank("")) {
                    newContent = newContent.replace("#VERSION#", "v$num")
                } else {
                    newContent = newContent.replace("#VERSION#", "v" + num + " <br/> <span style='font-size:8px'> Guide picture: " + "Creative commons -  </span>")
                }

                // The styles always hide .iphone and show .android. .genius is also hidden only
                // when mustRemoveGeniusClass is set and the settings report hasGenius false; an
                // exception while reading the settings keeps the shorter style.
                var styles = " .iphone { display:none;} .android {display:block;}"
                if (mustRemoveGeniusClass) {
                    try {
                        if (!AppSettings.getInstance(context).hasGenius) {
                            styles = " .iphone { display:none;} .android {display:block;} .genius {display:none;} "
                        }
                    } catch (e: Exception) {
                    }
                }

                // .pay and .online blocks are hidden in every case and are appended after the
                // variable styles.
                val head = (
                    "<head> " +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"/> " +
                            "<link href=\"file:///android_asset/css/new_global.css\" rel=\"stylesheet\" type=\"text/css\" /> " +
                            "<link href=\"file:///android_asset/css/custom.css\" rel=\"stylesheet\" type=\"text/css\" /> " +
                            "<style > .android {} .full { width:100%;} " +
                            "  @font-face { font-family: 'mtrip'; src: url('file:///android_asset/fonts/mtrip.ttf'); } " +
                            "  @font-face { font-family: 'Muli-Bold'; src: url('file:///android_asset/fonts/Muli-Bold.ttf'); } " +
                            " @font-face { font-family: 'Muli'; src: url('file:///android_asset/fonts/Muli-Regular.ttf'); } " +
                    styles.plus(" .pay {display:none;} ") + " .online {display:none;} " +
                    "  </style> </head>"
                )
                // Right-to-left locales get dir="rtl" on the body so that the content is laid out
                // mirrored.
                val body = if (FormatUtils.isRtl(context)) "<body dir=\"rtl\"   >  " else "<body >  "
                // The comment markers are removed last, so anything wrapped in <!-- --> in the
                // content renders as normal markup.
                return (head + body + newContent + "</body>  ").replace("-->", "").replace("<!--", "")
            }
            return ""
        }

        // Returns an open cursor, which the caller must close, over period types with
        // ZISACCOMMODATION = 0 that belong to the selected guide's configuration and have at least
        // one subject row. GROUP BY collapses the duplicates from the subject join to one row per
        // period type, ordered by configuration position. The name prefers the translation for the
        // user's language.
        @JvmStatic
        fun queryNonAccommodationPeriodTypes(dbHelper: DatabaseHelper2): Cursor? {
            val sql = StringBuilder(" SELECT zperiodtype.zidmtrip AS _id,")
            sql.append(PoiQueryColumns.coalesceName("PERIODTYPETRANSLATION.zname", "zperiodtype.zname")).append(" FROM zperiodtype  left join zguide ON zguide.zisselected=1 ")
            sql.append(DatabaseAccessor.joinPeriodTypeTranslation(UserPreferences.getLanguageCode(dbHelper.context)))
            sql.append(" LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.ZIDMTRIP" +
                    "  LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZPERIODTYPE=zperiodtype.zidmtrip" +
                    "  WHERE  " +
                    "zguide.ZPERIODTYPECONF=ZPERIODTYPECONFITEM.ZPERIODTYPECONF" +
                    "  AND zperiodtype.ZISACCOMMODATION = 0  AND ZPERIODTYPESUBJECT.zperiodtype>0 " +
                    " GROUP BY zperiodtype.zidmtrip " +
                    " order by ZPERIODTYPECONFITEM.zposition asc ")
            return dbHelper.rawQuery2(sql.toString(), null)
        }

        // Like queryNonAccommodationPeriodTypes, but over the guide whose zguidetype is 'app',
        // accommodation types included, returning id, accommodation flag, position and name under
        // ZPERIODTYPE_ aliases. With no GROUP BY, a period type appears once for each matching
        // configuration item. The caller closes the cursor.
        @JvmStatic
        fun queryPeriodTypeTranslations(dbHelper: DatabaseHelper2): Cursor? {
            val sql = StringBuilder(" SELECT zperiodtype.zidmtrip AS ZPERIODTYPE_ZIDMTRIP," +
                    "zperiodtype.ZISACCOMMODATION AS ZPERIODTYPE_ZISACCOMMODATION," +
                    "ZPERIODTYPECONFITEM.zposition AS ZPERIODTYPE_ZPOSITION ,")
            sql.append(PoiQueryColumns.coalesceName("PERIODTYPETRANSLATION.zname", "zperiodtype.zname")).append(" AS ZPERIODTYPE_ZNAME FROM zperiodtype  left join zguide on zguide.zguidetype='app' ")
            sql.append(DatabaseAccessor.joinPeriodTypeTranslation(UserPreferences.getLanguageCode(dbHelper.context)))
            sql.append(" LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=" +
                    "zguide.ZPERIODTYPECONF" +
                    " WHERE ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip " +
                    " order by ZPERIODTYPECONFITEM.zposition asc ")
            return dbHelper.rawQuery2(sql.toString(), null)
        }

        // Collapses a callback list into one callback. An empty list gets a no-op callback, a
        // single entry is returned as it is (null if that entry is null), and two or more entries
        // are wrapped in a combo callback.
        @JvmStatic
        fun combineCallbacks(stateCallbacks: ArrayList<CameraDevice.StateCallback?>): CameraDevice.StateCallback? {
            if (stateCallbacks.isEmpty()) {
                return CameraDeviceStateCallbacks.createNoOpCallback()
            }
            if (stateCallbacks.size == 1) {
                return stateCallbacks[0]
            }
            return CameraDeviceStateCallbacks.createComboCallback(stateCallbacks)
        }

        // Reorganises the app directory. Each top-level entry other than data that has a data
        // subfolder gets its package_info* files moved into the map dir for its name and its
        // camera* files moved into the camera folder under the data dir. The entry itself is then
        // renamed to the map path built from its name plus /package_info.json. Directories without
        // a data subfolder are deleted recursively, and plain files are left alone.
        @JvmStatic
        fun migrateCameraFiles(context: Context) {
            // The listing is taken before ensureDirectory runs, so if appDir/camera did not exist
            // yet it is created afterwards and is not visited. A null listing, when appDir is
            // missing or unreadable, means nothing is migrated.
            val mapFolderList = File(AppPaths.getInstance(context).appDir).listFiles()
            AppUtils.ensureDirectory("${AppPaths.getInstance(context).appDir}/camera")

            mapFolderList?.forEach {
                var notCameraDir = false
                if (!it.name.equals("data", ignoreCase = true)) {
                    val dataDir = File("${it.absolutePath}/data")
                    if (dataDir.exists()) {
                        dataDir.listFiles()?.forEach { fileInDirectory ->
                            if (fileInDirectory.name.startsWith("package_info")) {
                                //move into the map directory
                                val newPackageFile = File("${AppPaths.getInstance(context).getMapDirFor(it.name)}/${fileInDirectory.name}")
                                // The Boolean returned by renameTo is ignored, so the loop
                                // continues whether or not the move happened.
                                fileInDirectory.renameTo(newPackageFile)
                            } else if (fileInDirectory.name.startsWith("camera")) {
                                //move into the camera folder of the data directory
                                val cameraDir = "${AppPaths.getInstance(context).getDataDir()}/camera"
                                val cameraFile = File("$cameraDir/${fileInDirectory.name}")
                                fileInDirectory.renameTo(cameraFile)
                            }
                        }
                        val newDir = File(AppPaths.getInstance(context).getMapDirFor("${it.name}/package_info.json"))
                        it.renameTo(newDir)
                    } else
                        notCameraDir = true
                } else
                    notCameraDir = true

                if (notCameraDir && it.isDirectory && !it.name.equals("data", ignoreCase = true))
                //no data folder => delete
                    AppUtils.deleteRecursively(it)
            }

        }

        // Deletes every entry in the pictures dir whose lower-cased name does not end in jpg, png
        // or the marker name pic.v1.do.not.delete.file, so images and the marker survive. The
        // suffix test has no dot, so a name like photojpg is also kept, and File.delete does not
        // remove a non-empty directory.
        @JvmStatic
        fun deleteOldCachedFiles(context: Context) {
            val picDir = File(AppPaths.getInstance(context).getPicturesDir())
            picDir.listFiles()?.forEach {
                val path = it.name.lowercase(Locale.getDefault())
                if (!path.endsWith("jpg") && !path.endsWith("png") && !path.endsWith("pic.v1.do.not.delete.file")) {
                    it.delete()
                }
            }
        }

        // Removes files ending in .map (case-sensitive) directly inside rootPath without
        // descending into subfolders. A missing or unreadable directory gives a null listing, and
        // then nothing happens.
        @JvmStatic
        fun deleteMapFiles(rootPath: String) {
            val rootDirectory = File(rootPath)
            rootDirectory.listFiles()?.forEach {
                if (it.name.endsWith(".map")) {
                    it.delete()
                }
            }
        }

        // Looks up the display service, takes display id 0, and returns true only if that display
        // reports HDR and lists HDR type 1 among its supported types. A missing service or display
        // gives false.
        @JvmStatic
        fun isHdrDisplay(context: Context): Boolean {
            val display = (context.getSystemService("display") as DisplayManager?)?.getDisplay(0)
            if (display != null && display.isHdr) {
                for (type in display.hdrCapabilities.supportedHdrTypes) {
                    if (type == 1) {
                        return true
                    }
                }
                return false
            }
            return false
        }

        // Parses the path string into nodes, then replays them onto a new android.graphics.Path. A
        // RuntimeException while appending is rethrown with the source string in its message;
        // number errors from parsing are raised by getFloats and name the failing segment instead.
        @JvmStatic
        fun createPath(data: String): Path {
            val path = Path()
            val nodes: Array<PathNode> = parsePathData(data)
            try {
                PathNode.appendToPath(nodes, path)
                return path
            } catch (e: RuntimeException) {
                throw RuntimeException("Error in parsing $data", e)
            }
        }

        // Splits path data at command letters: each segment from one letter up to the next becomes
        // a PathNode holding that letter and the numbers after it. Example: "M1,2L3,4Z" gives
        // M[1,2], L[3,4], and Z[] from the tail check below. Empty input gives an empty array.
        @JvmStatic
        fun parsePathData(pathData: String): Array<PathNode> {
            var start = 0
            var end = 1

            val list = mutableListOf<PathNode>()
            while (end < pathData.length) {
                // end starts one past the current segment's letter, so the search never returns
                // the letter just consumed.
                end = nextStart(pathData, end)
                val s = pathData.substring(start, end).trim { it <= ' ' }
                if (s.isNotEmpty()) {
                    val floats = getFloats(s)

                    // The trimmed segment starts with its command letter, which getFloats skips
                    // when it reads the numbers.
                    list.add(PathNode(floats, s[0]))
                }
                start = end
                end++
            }
            // The loop stops once end reaches the length, which leaves a final one-letter command
            // such as a closing Z unread; this check adds it with no numbers. For "M1,2L3,4Z"
            // (length 9), start is 8 and end is 9 here; for "M1,2L3,4" start equals the length and
            // nothing is added.
            if (end - start == 1 && start < pathData.length) {
                list.add(PathNode(FloatArray(0), pathData[start]))
            }
            return list.toTypedArray()
        }

        // Returns the index of the first ASCII letter at or after end, or the string length when
        // no letter follows.
        private fun nextStart(s: String, end: Int): Int {
            var e = end
            while (e < s.length) {
                val c = s[e]
                // Note that 'e' 'E' are not valid path commands, but could be
                // used in float "3.21E+01", so they are skipped.
                if ((((c - 'A') * (c - 'Z') <= 0) || ((c - 'a') * (c - 'z') <= 0)) && c != 'e' && c != 'E') {
                    return e
                }
                e++
            }
            return e
        }

        // Reads the numbers after the command letter at s[0]; a Z or z command takes none. The
        // buffer is sized to s.length, which always exceeds the number count, and copyOf trims it
        // at the end. Example: "M-.5-.5" splits at the second '-' and yields [-0.5, -0.5], while
        // "l1e-3,2" keeps 1e-3 whole and yields [0.001, 2].
        private fun getFloats(s: String): FloatArray {
            return if (s[0] == 'z' || s[0] == 'Z') {
                FloatArray(0)
            } else {
                try {
                    val results = FloatArray(s.length)
                    var count = 0
                    var startPosition = 1
                    var endPosition: Int
                    // The startPosition should always be the first character of the
                    // current number, and the endPosition is the character after the
                    // current number.
                    while (startPosition < s.length) {
                        // Whether the previous character was an exponent marker.
                        var isPrevExponent = false
                        // Whether the current number already contains a '.'.
                        var seenDot = false
                        // When true, the '-' or '.' that ended the current number
                        // is the first character of the next one.
                        var endWithNegOrDot = false

                        // The inner scan stops at a space, a comma, a '-' that is neither first
                        // nor right after an exponent, or a second '.'.
                        var foundSeparator = false
                        endPosition = startPosition
                        while (endPosition < s.length) {
                            val c = s[endPosition]
                            when (c) {
                                ' ' -> {
                                    isPrevExponent = false
                                    foundSeparator = true
                                }

                                ',' -> {
                                    isPrevExponent = false
                                    foundSeparator = true
                                }

                                '-' -> if (endPosition != startPosition && !isPrevExponent) {
                                    isPrevExponent = false
                                    endWithNegOrDot = true
                                    foundSeparator = true
                                } else {
                                    isPrevExponent = false
                                }
                                // Keep track of '.' independently from 'E' so that we can parse "-.1-.1" like
                                // a real path data parser does.
                                '.' -> if (!seenDot) {
                                    isPrevExponent = false
                                    seenDot = true
                                } else { // This is the second dot, and it is considered as the start of a new number.
                                    isPrevExponent = false
                                    foundSeparator = true
                                    endWithNegOrDot = true
                                } // It is possible to have "1.0E+10-.2" or "3.214E+7.12"
                                'e', 'E' -> isPrevExponent = true
                                else -> isPrevExponent = false
                            }
                            if (foundSeparator) {
                                break
                            }
                            endPosition++
                        }
                        // Handle when we have another number
                        if (startPosition < endPosition) {
                            results[count++] = s.substring(startPosition, endPosition).toFloat()
                        }
                        startPosition = if (endWithNegOrDot) {
                            // Keep the '-' or '.' sign with next number.
                            endPosition
                        } else {
                            endPosition + 1
                        }
                    }
                    copyOf(results, count)
                } catch (e: NumberFormatException) {
                    // A leftover lone "." fails toFloat; for example, segment "M1.." parses 1.0
                    // and then fails on ".", and the message quotes the whole segment.
                    throw java.lang.RuntimeException(("error in parsing \"" + s + "\""), e)
                }
            }
        }

        // -Float.MAX_VALUE marks an unset length and passes through unchanged. Type 0 scales value
        // by absoluteValue, type 1 by relativeValue, type 2 returns value as it is, and any other
        // type also yields the unset marker. Example: type 1, value 0.5 and relativeValue 40 give
        // 20.
        @JvmStatic
        fun resolveLength(type: Int, value: Float, relativeValue: Int, absoluteValue: Int): Float {
            if (value == -3.4028235E38f) {
                return -3.4028235E38f
            }
            return when (type) {
                0 -> value * absoluteValue.toFloat()
                1 -> value * relativeValue.toFloat()
                2 -> value
                else -> -3.4028235E38f
            }
        }

        // Returns an open cursor, which the caller closes, for the ZPOI row with Z_PK poiId when
        // it is marked reviewable. The row holds the name (translation preferred), the share id,
        // and the current user's rating, text and user id from ZUSERREVIEW; because the joins are
        // LEFT, the review columns are null when no review exists.
        @JvmStatic
        fun queryPoiReviews(poiId: Int, dbHelper: DatabaseHelper2): Cursor? {
            var sql = "select coalesce(POITRANSLATION.zname,zpoi.zname) as ZA_ZNAME_TRADUCTION,"
            sql += "zpoi.zidshare as ZA_ZIDSHARE,"
            sql += "ZUserReview.zrating as ZA_ZRATING,ZUserReview.ztext as ZA_USER_REVIEW ,ZUSERREVIEW.ZUSERID as ZR_ZIDSHARE from zpoi  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
            sql += buildUserReviewJoin(dbHelper.context)
            sql += DatabaseAccessor.joinCityForPoi()
            // The translation language is the row flagged ZUSERLANGUAGE=1 if one exists; otherwise
            // it is the default language of the configuration of the guide that owns the POI's
            // city.
            sql += " left join zguide on  city.zguide=zguide.zidmtrip " +
                    " left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF " +
                    " and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                    " left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE" +
                    "  left join ZLANGUAGE LANGUAGE on case " +
                    " when " +
                    " (select ZUSERLANGUAGE " +
                    " from zlanguage " +
                    " where ZUSERLANGUAGE=1 " +
                    " limit 1)==1 then LANGUAGE.ZUSERLANGUAGE =1 " +
                    " else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP " +
                    " end " +
                    " left join ZTRANSLATION POITRANSLATION on POITRANSLATION.zlanguage=LANGUAGE.ZCODE and POITRANSLATION.ZMODELTYPE='poi' and (ZPOI.ZIDMTRIP = POITRANSLATION.ZMODELID or ZPOI.ZIDshare = POITRANSLATION.ZMODELIDshare)"
            sql += "  where  ZPOI.Z_PK=$poiId and ZPOI.zreviewable=1 "
            return dbHelper.rawQuery2(sql, null)
        }

        // Searches each direct child's subtree in child order with findViewById and returns the
        // first hit. The view itself is never matched, and a view that is not a ViewGroup, or a
        // search with no hit, gives null.
        @JvmStatic
        fun findViewInChildren(view: View?, resId: Int): View? {
            if (view !is ViewGroup) {
                return null
            }
            val count = view.childCount
            var result: View? = null
            for (i in 0 until count) {
                result = view.getChildAt(i).findViewById(resId);
                if (result != null) {
                    break
                }
            }
            return result;
        }

        // Builds a cursor over the visits of one day (ZVISIT.ZDAYNUMBER = dayIndex) in trip
        // tripId, reached through the voyage of the main trip role. There is one row per visit,
        // ordered by period position and then by order within the period. lightweight picks a
        // short column set and join chain, hasCoordinatesOnly drops POIs whose latitude and
        // longitude are both 0, and namedOnly drops rows without a name. The caller closes the
        // cursor.
        @JvmStatic
        fun queryVisits(tripId: Int, dayIndex: Int, lightweight: Boolean, hasCoordinatesOnly: Boolean, namedOnly: Boolean, dbHelper: DatabaseHelper2): Cursor? {
            val languageCode = UserPreferences.getLanguageCode(dbHelper.context)
            // The full join chain adds city, guide, category and picture joins that the short
            // chain leaves out. The guide is the city's guide when the city has one above 0;
            // otherwise it is the guide of type 'app'.
            val visitQuery = " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP" +
                    " AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
                    " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK " +
                    " and ZTRIP.Z_PK = ZVISIT.ZTRIP " +
                    " AND ZVISIT.ZDAYNUMBER=" + dayIndex +
                    " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE " +
                    " LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip " +
                    " LEFT JOIN ZPOI ON ZPOI.zidmtrip = ZVISIT.ZPOI AND  ZPOI.ZISACTIVE = 1" +
                    " AND  zpoi.ZHIDDEN = 0 AND ZPOI.zidshare = ZVISIT.zpoiidshare " +
                    " AND ZPOI.zidlocal = ZVISIT.zpoiidlocal " +
                    " LEFT JOIN zcity city ON zpoi.zcity>0 AND city.zidmtrip = zpoi.zcity " +
                    " left join zguide ON zguide.ZPERIODTYPECONF = " +
                    "ZPERIODTYPECONFITEM.ZPERIODTYPECONF AND (city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app')) " +
                    " LEFT JOIN zsubject ON ZPOI.zsubject>0 AND ZPOI.zsubject = zsubject.zidmtrip " +
                    " LEFT JOIN ZCATEGORY ON ZPOI.Z_PK>0 AND ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP "

            val fullQuery = " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " +
                    " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                    visitQuery +
                    DatabaseAccessor.joinCategoryTranslation(" zpoi.".plus("ZCATEGORY"), languageCode) +
                    DatabaseAccessor.joinCityArea(" zpoi.".plus("ZCITYAREA"), languageCode) +
                    DatabaseAccessor.joinPoiTranslationByLanguage(languageCode) +
                    " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                    " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT " +
                    " AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF"

            // The short chain uses the same visit and POI joins and stops at subject, so that
            // ZSUBJECT.ZTYPE can still be selected.
            val shortVisitQuery = " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP" +
                    " AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
                    " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK " +
                    " and ZTRIP.Z_PK = ZVISIT.ZTRIP " +
                    " AND ZVISIT.ZDAYNUMBER=" + dayIndex +
                    " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE " +
                    " LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip " +
                    " LEFT JOIN ZPOI ON ZPOI.zidmtrip = ZVISIT.ZPOI AND  ZPOI.ZISACTIVE = 1" +
                    " AND  zpoi.ZHIDDEN = 0 AND ZPOI.zidshare = ZVISIT.zpoiidshare " +
                    " AND ZPOI.zidlocal = ZVISIT.zpoiidlocal " +
                    " LEFT JOIN zsubject ON ZPOI.zsubject>0 AND ZPOI.zsubject = zsubject.zidmtrip "

            val shortQuery = " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " +
                    " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                    shortVisitQuery +
                    DatabaseAccessor.joinPoiTranslationByLanguage(languageCode)

            // With lightweight and namedOnly together, the name test is written out through
            // coalesceNameWithDefault on the joined translation. The other branch filters on the
            // ZA_ZNAME alias, which must exist in the column list that branch uses.
            return if (lightweight && namedOnly) {
                // ZA_ZPICTURE is a fixed marker string when ZPOI.ZPICTURE > 0. Otherwise it is the
                // file name of one picture linked to the POI by id, share id and local id, or null
                // when there is none.
                val select = arrayOf(" ZPOI.Z_PK AS _id", " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP", "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE", "zvisit.ZPERIODTYPE AS ZVISIT_ZPERIODTYPE",
                        "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else " +
                                "( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI " +
                                "AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE " +
                                " AND zpoi.zidlocal=zpicture.zpoiidlocal " +
                                " limit 1) " +
                                " end AS ZA_ZPICTURE")
                val where = StringBuilder("ztrip.z_pk= ").append(tripId)
                        .append(if (hasCoordinatesOnly) " AND  (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) " else "")
                        .append(" AND ifnull(")
                        .append(PoiQueryColumns.coalesceNameWithDefault("POITRANSLATION.ZNAME", "ZPOI.ZNAME", "''"))
                        .append(",'')!='' GROUP BY zvisit.z_pk  ORDER BY  ZPERIODTYPECONFITEM.ZPOSITION asc , ZVISIT.ZORDERINPERIOD asc ")
                        .toString()
                dbHelper.select("ztrip", shortQuery, select, where, arrayOf<String>(), null)
            } else {
                val select = if (lightweight) arrayOf("ZPOI.Z_PK  AS _id", " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP", "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE", "zvisit.ZPERIODTYPE AS ZVISIT_ZPERIODTYPE",
                        "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else " +
                                "( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI " +
                                "AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE " +
                                " AND zpoi.zidlocal=zpicture.zpoiidlocal " +
                                " limit 1) " +
                                " end AS ZA_ZPICTURE") else PoiQueryColumns.poiFullColumns
                val where = StringBuilder("ztrip.z_pk= ").append(tripId)
                                .append(if (!hasCoordinatesOnly) "" else " AND  (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) ")
                                .append(if (namedOnly) " AND ifnull(ZA_ZNAME,'')!=''" else "")
                                .append(" GROUP BY zvisit.z_pk  ORDER BY  ZPERIODTYPECONFITEM.ZPOSITION asc , ZVISIT.ZORDERINPERIOD asc ").toString()
                dbHelper.select("ztrip", if (!lightweight) fullQuery else shortQuery, select, where, arrayOf<String>(), null)
            }
        }

        // Returns a LEFT JOIN fragment that limits ZUSERREVIEW rows to the current user id and to
        // the voyage of ZTI_TRIPROLE_RELATION, matched to the POI by its three ids. The query that
        // receives it must already join ZTI_TRIPROLE_RELATION and ZPOI.
        @JvmStatic
        fun buildUserReviewJoin(context: Context): String {
            var sql = " left join ZUSERREVIEW"
            sql += " on ZTI_TRIPROLE_RELATION.ZVOYAGEID=ZUSERREVIEW.zvoyageid"
            sql += " " + " and ZUSERREVIEW.ZUSERID=" + UserSession.getUserId(context)
            sql += " and ZUSERREVIEW.ZPOIIDSHARE=ZPOI.ZIDSHARE"
            sql += " and ZUSERREVIEW.ZPOI=ZPOI.ZIDMTRIP"
            sql += "  and ZUSERREVIEW.ZPOIIDLOCAL=ZPOI.ZIDLOCAL "
            return sql
        }

        // Flattens the transports object of one transport JSON into values, inserts a
        // ZTI_TRANSPORT row, links it to the trip and role, stores user infos and airline check-in
        // links, and returns the arrival string (estimated first, empty if none). roleId must be
        // non-null, and so must runningState whenever check-in links are present, or the !!
        // operator throws.
        @JvmStatic
        fun saveTransportRow(voyageId: Int, tripId: Int, roleId: TravelRole?, position: Long, nextDepartureStr: String?, daysTimes: Array<LocalDateTime?>?, airlines: ArrayList<String?>, transport: JSONObject, values: ContentValues, runningState: RunningState?, db: DatabaseHelper2): String? {
            // Throws when the transport has no transports object.
            val jTransport = transport.optJSONObject("transports")!!

            values.put("ZHASVC", if (jTransport.optBoolean("has_virtual_card")) 1 else 0)

            // Layover time in whole seconds between this departure (estimated, else scheduled) and
            // nextDepartureStr. The difference is taken as an absolute value, so the order of the
            // two dates does not matter, and it is -1 when either date fails to parse. Example:
            // 10:00 and 13:30 on the same day give 12600.
            if (jTransport.optBoolean("to_layover") && !AppUtils.isBlank(nextDepartureStr)) {
                val departure = AppUtils.nullToDefault(jTransport.optString("estimated_departure"), AppUtils.nullToDefault(jTransport.optString("departure"), ""))
                var remainingTime = -1L
                if (!AppUtils.isBlank(nextDepartureStr)) {
                    val departureTime = AppUtils2.parseLocalDateTime(departure)
                    val nextDepartureTime = AppUtils2.parseLocalDateTime(nextDepartureStr)
                    remainingTime = if (departureTime != null && nextDepartureTime != null) {
                        Duration.between(departureTime, nextDepartureTime).abs().toMillis() / 1000.toLong()
                    } else -1.toLong()
                }
                values.put("ZTO_LAYOVER_REMAINING_TIME", remainingTime)
            }

            values.put("ZTO_LAYOVER", if (jTransport.optBoolean("to_layover")) 1 else 0)
            values.put("ZFROM_LAYOVER", if (jTransport.optBoolean("from_layover")) 1 else 0)
            values.put("ZISLINKED", if (jTransport.optBoolean("is_tracked")) 1 else 0)

            val endDateStr = AppUtils.nullToDefault(
                    jTransport.optString("estimated_arrival"),
                    AppUtils.nullToDefault(jTransport.optString("arrival"), "")
            )
            val startDateStr = AppUtils.nullToDefault(jTransport.optString("estimated_departure"), jTransport.optString("departure"))

            val companyName = jTransport.optString("airline_company")

            val departureAirport = jTransport.optJSONObject("transport_departure_airport")
            var timeZoneRegionName: String? = null
            if (departureAirport != null) {
                timeZoneRegionName = departureAirport.optString("time_zone_region_name")
                val departureIata = departureAirport.optString("iata")
                if (!AppUtils.isBlank(departureIata)) {
                    values.put("ZDEPARTURE_IATA", departureIata)
                }
            }

            if (!AppUtils.isBlank(startDateStr)) {
                // A fixed UTC offset in whole hours is used only when no time zone region is known
                // and both the departure_has_time and departure_utc_offset keys exist. Otherwise
                // the region, or UTC when it is blank, goes to ZoneId.of, which throws for an
                // unknown region id. Example: offset 2 gives +02:00.
                if (AppUtils.isBlank(timeZoneRegionName) && jTransport.has("departure_has_time") && jTransport.has("departure_utc_offset")) {
                    val zoneOffset = ZoneOffset.ofHours(jTransport.optInt("departure_utc_offset"))
                    values.put("zstartdate_tzr", FormatUtils.toOffsetDateString(startDateStr, zoneOffset))
                } else {
                    val dateStartZoneId = ZoneId.of(if (AppUtils.isBlank(timeZoneRegionName)) "UTC" else timeZoneRegionName)
                    values.put("zstartdate_tzr", FormatUtils.toOffsetDateString(startDateStr, dateStartZoneId))
                }

                values.put("zstartdate", AppUtils2.parseEpochSecond(startDateStr))
                values.put("ZDAYNUMBER", DayUtils.findDayIndex(AppUtils2.parseLocalDateTime(startDateStr), daysTimes))
                values.put("ZDAYDESTINATION", DayUtils.findDayDestinationIndex(AppUtils2.parseLocalDateTime(startDateStr), daysTimes))
            }

            val arrivalAirport = jTransport.optJSONObject("transport_arrival_airport")
            // timeZoneRegionName is reassigned here, so the arrival never reuses the departure
            // region. A missing arrival airport leaves it blank, which leads to the offset or UTC
            // path.
            timeZoneRegionName = if (arrivalAirport != null)
                arrivalAirport.optString("time_zone_region_name")
            else
                ""
            val certainArrivalDateStr = AppUtils.nullToDefault(jTransport.optString("estimated_arrival"), jTransport.optString("arrival"))

            if (!AppUtils.isBlank(certainArrivalDateStr)) {
                if (AppUtils.isBlank(timeZoneRegionName) && jTransport.has("arrival_has_time") && jTransport.has("arrival_utc_offset")) {
                    val zoneOffset = ZoneOffset.ofHours(jTransport.optInt("arrival_utc_offset"))
                    values.put("zenddate_tzr", FormatUtils.toOffsetDateString(certainArrivalDateStr, zoneOffset))
                } else {
                    val dateEndZoneId = ZoneId.of(if (AppUtils.isBlank(timeZoneRegionName)) "UTC" else timeZoneRegionName)
                    values.put("zenddate_tzr", FormatUtils.toOffsetDateString(certainArrivalDateStr, dateEndZoneId))
                }

                values.put(
                        "zenddate",
                        AppUtils2.parseEpochSecond(certainArrivalDateStr)
                )
            }

            values.put("ZDEPARTURE_HAS_TIME", if (jTransport.optBoolean("departure_has_time")) 1 else 0)
            values.put("ZTRANSPORT_TYPE", jTransport.optString("transport_type"))
            values.put("ZNEXT_FLIGHT_ID", jTransport.optInt("next_flight_id"))
            values.put("ZPREV_FLIGHT_ID", jTransport.optInt("prev_flight_id"))
            // Connected legs (prev_flight_id > 0) take the position passed in by the caller; other
            // legs keep the transport's own position.
            values.put("ZSERVER_POSITION",
                    if (jTransport.optInt("prev_flight_id") > 0) position else transport.optInt("position").toLong())
            values.put("ZDEPARTURE_CITY", jTransport.optString("departure_city"))
            values.put("ZARRIVAL_CITY", jTransport.optString("arrival_city"))
            val id = jTransport.optInt("id")

            values.put("zid", id)

            // Creator fields are copied into jTransport and user_infos is removed before
            // serialising. ZDATA therefore holds the creator data but not the user infos, which go
            // to putTripItemUserInfo instead.
            jTransport.put("hk_and_creator_id", transport.optInt("creator_id"))
            jTransport.put("creator_type", transport.optString("creator_type"))
            values.put("zvoyageid", voyageId)
            var tag = jTransport.optString("user_infos")
            jTransport.remove("user_infos")
            val encodeString = jTransport.toString()

            values.put("ZDATA", CursorReader.encodeData(db.context, encodeString))
            if (!AppUtils.isBlank(companyName)) {
                values.put("ZAIRLINE_COMPANY", companyName)
            }
            if (arrivalAirport != null) {
                val arrivalIata = arrivalAirport.optString("iata")
                if (!AppUtils.isBlank(arrivalIata)) {
                    values.put("ZARRIVAL_IATA", arrivalIata)
                }
            }


            // zhaschecking is 0 for a leg that ends in a layover, and zhasbookairport is 0 for a
            // leg that starts from one; otherwise each is 1.
            values.put("zhaschecking", if (jTransport.has("to_layover") && jTransport.optBoolean("to_layover")) 0 else 1)
            values.put("zhasbookairport", if (jTransport.has("from_layover") && jTransport.optBoolean("from_layover")) 0 else 1)
            db.insert2("ZTI_TRANSPORT", values)
            // values is the caller's object and is cleared right after the insert, so a caller
            // that reuses it starts from an empty set.
            values.clear()
            val tripItemType = TravelItemType.TRANSPORT
            TripQueries.insertTripRelation(id, voyageId, tripId, tripItemType, roleId, db)

            pk.AppUtils.putTripItemUserInfo(id, voyageId, tripItemType, roleId!!, tag, db)

            if (jTransport.has("transport_airline_check_in_links")) {
                val links = jTransport.optJSONObject("transport_airline_check_in_links")

                if (links != null && links.length() > 0) {
                    // One link is stored per language key while runningState reports running; if
                    // it stops partway, the keys inserted so far stay.
                    val keysLang: Iterator<String> = links.keys()
                    val airlines1 = ArrayList<String>()
                    while (keysLang.hasNext() && runningState!!.isRunning) {
                        val lang = keysLang.next()
                        airlines1.add(lang)
                        AirlineHelper.insertAirlineCompany(id, links.optString(lang), lang, db)
                    }
                    // languages without their own link fall back to the French, then the English one
                    for (airline in airlines) {
                        // Once runningState stops, no further languages get a link, and a language
                        // also gets no link when neither fr nor en is present.
                        if (runningState!!.isRunning && !airlines1.contains(airline)) {
                            if (links.has("fr")) {
                                AirlineHelper.insertAirlineCompany(id, links.optString("fr"), airline, db)
                            } else if (links.has("en")) {
                                AirlineHelper.insertAirlineCompany(id, links.optString("en"), airline, db)
                            }
                        }
                    }
                }
            }
            // Returns the arrival string (estimated, else scheduled, else empty), not the
            // departure.
            return endDateStr
        }
    }


}
