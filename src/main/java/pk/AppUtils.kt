/*
 * Static helpers in a companion object handle background downloads, dialogs, POI imports, trip
 * re-planning and precondition checks; there is also one instance method that chains WorkManager
 * work. The map, picture and zip downloads check the BaseWorker's isRunning flag between items.
 * They collect failure text in a local string and report the outcome to Analytics2 in a finally
 * block, so every exit path is logged. Most dialog helpers resolve a context and fragment manager
 * from the LifecycleOwner through GuideDataUtils and do nothing when either lookup fails. Many of
 * them end in showOkDialog, showMessageDialog or showAlertDialog. The file helpers all resolve
 * names through getCacheFilePath, so thumbnails, deletion, existence checks and URI copies address
 * the same folder.
 */
package pk

import app.remote.ApiEndpoints
import app.sync.DownloadRecord
import app.media.ExecutorHub
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.StrictMode
import android.view.View
import android.view.ViewAnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import app.util.Analytics2
import app.util.Base642
import app.util.BoundsFactory
import app.util.UserSession
import app.util.AppUtils as BfAppUtils
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
import androidx.camera.camera2.internal.compat.CameraManagerCompat
import com.ceag.app.R
import com.google.common.base.Strings
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.velbevik.dao.model.container.travel.TravelItemType
import com.velbevik.dao.model.container.travel.TravelRole
import com.velbevik.workers.BaseWorker
import com.google.android.material.circularreveal.CircularRevealWidget
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import app.account.UserPreferences
import app.support2.RangeCallback
import app.support2.RangeLoadTask
import app.support2.RangeSelectionListener
import app.support2.RangeValidator
import binding.RunningState
import app.dialogs.AlertDialogFragment
import app.dialogs.DialogFragmentBase
import app.dialogs.WaitingDialogFragment
import app.poi2.ArticleDescription
import app.poi2.DayPlan
import app.poi2.Poi
import app.poi2.PictureRecord
import app.poi2.Trip
import app.poi2.VisitQueries
import androidx.arch.core.util.Function
import app.trip.TripItemType
import app.http.HttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import androidx.core.util.Pair
import app.guide.util.AppPaths
import app.guide.util.GuideDataUtils
import app.guide.util.GuideHelper
import app.remote.HttpClients
import androidx.room.util.TableInfo
import sqlite.DatabaseRef
import androidx.sqlite.db.SupportSQLiteDatabase
import tools.SystemUtils
import app.http.JsonMediaTypes
import app.geo.GeoPoint
import app.database.GuideDataStore
import app.database.DatabaseHelper2 as DataSource
import app.sync.CityPicture
import app.poi2.GuideDao
import app.time.TimeUtils
import app.time.DateUtils
import app.cursor.CursorReader
import androidx.work.ExistingWorkPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.utils.LiveDataUtils
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import app.model.AppConfig
import app.city.CityRequestParams
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.time.OffsetDateTime
import java.util.TreeMap
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow

/**
 * Utility method for common operations.
 */
abstract class AppUtils {
    /**
     * Treats the receiver as a WorkContinuationImpl and returns a new continuation that runs the
     * given request after it. The new node keeps the same WorkManager and name, uses
     * ExistingWorkPolicy.KEEP and lists the current continuation as its only parent. The receiver
     * is not modified, so the caller must enqueue the returned object.
     */
    fun then(oneTimeWork: OneTimeWorkRequest): WorkContinuationImpl {
        val continuations = listOf(oneTimeWork)
        val current = this as WorkContinuationImpl
        return if (continuations.isEmpty()) current else WorkContinuationImpl(
                current.workManagerImpl, current.name, ExistingWorkPolicy.KEEP, continuations, listOf(current)
        )
    }

    companion object {
        /**
         * Builds a circular reveal animation for the given view, starting from its current reveal radius.
         */
        @JvmStatic
        fun createCircularReveal(view: CircularRevealWidget, centerX: Float, centerY: Float, endRadius: Float): AnimatorSet {
            // The property animator moves the widget's own RevealInfo toward the end radius, while
            // the framework reveal below clips the View. Both are played together so the stored
            // reveal state and the visible clip change in step.
            val revealAnimator = ObjectAnimator.ofObject(view, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                    CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, CircularRevealWidget.RevealInfo(centerX, centerY, endRadius))
            val sdkInt = Build.VERSION.SDK_INT
            // The current RevealInfo supplies the start radius, so a caller must set it first or
            // an IllegalStateException is thrown. The property animator above has already been
            // created by that point.
            val revealInfo = view.revealInfo
                    ?: throw IllegalStateException("Caller must set a non-null RevealInfo before calling this.")
            val startRadius = revealInfo.radius
            // The widget is cast to View, so it must be a View subclass. The float centre is
            // truncated toward zero, so 12.9 becomes 12.
            val circularReveal = ViewAnimationUtils.createCircularReveal(view as View, centerX.toInt(), centerY.toInt(),
                    startRadius, endRadius)
            val set = AnimatorSet()
            set.playTogether(revealAnimator, circularReveal)
            return set
        }

        /**
         * Returns the id of the other camera only when both ids "0" and "1" are listed and the
         * checked camera has the requested lens facing; otherwise returns null. In Camera2, facing
         * 1 is back and 0 is front. A request for 1 with camera "0" facing back yields "1", and a
         * request for 0 with camera "1" facing front yields "0". Any other requested value, or a
         * list missing either id, gives null.
         */
        @JvmStatic
        @Throws(CameraAccessExceptionCompat::class)
        fun getPicFlags(ctx: CameraManagerCompat, toApply: Int?, camerasAvailable: List<String>): String? {
            if (toApply == null) {
                return null
            }

            if (camerasAvailable.contains("0") && camerasAvailable.contains("1")) {
                if (toApply == 1) {
                    val b0 = ctx.getCameraCharacteristicsCompat("0")
                    // The cast to Int throws if LENS_FACING is absent. A
                    // CameraAccessExceptionCompat from the characteristics lookup reaches the
                    // caller, as declared.
                    val facing = b0.get(CameraCharacteristics.LENS_FACING) as Int
                    if (facing == 1) {
                        return "1"
                    }
                } else if (toApply == 0) {
                    val camera = ctx.getCameraCharacteristicsCompat("1")
                    val facing = camera.get(CameraCharacteristics.LENS_FACING) as Int
                    if (facing == 0) {
                        return "0"
                    }
                }
            }
            return null
        }

        /**
         * Decodes a down-sampled bitmap of a cached file, or returns null when it can't be read.
         */
        @JvmStatic
        fun loadThumbnail(context: Context, name: String?): Bitmap? {
            // Names rejected by BfAppUtils.isEmpty return null without touching the disk.
            if (BfAppUtils.isEmpty(name)) {
                return null
            }
            return try {
                val path = getCacheFilePath(context, name!!)
                val options = BitmapFactory.Options()
                // The first pass only reads the image size into options.outWidth and outHeight
                // without allocating pixels; those sizes feed calculateInSampleSize.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                // With the 200 pixel target, a 1600 by 1200 file gives a sample size of 8 and
                // decodes to about 200 by 150.
                val sampleSize = calculateInSampleSize(options, 200)
                val decodeOptions = BitmapFactory.Options()
                decodeOptions.inSampleSize = sampleSize
                // A second Options object carries the sample size for the real pixel decode. The
                // 16384-byte array is handed to the decoder as its temporary storage.
                decodeOptions.inTempStorage = ByteArray(16384)
                decodeOptions.inInputShareable = true
                decodeOptions.inJustDecodeBounds = false
                decodeOptions.inDither = true
                // decodeFile returns null instead of throwing when the file is missing or can't be
                // decoded.
                BitmapFactory.decodeFile(path, decodeOptions)
            } catch (e: Throwable) {
                // Covers exceptions and errors such as running out of memory during decoding; both
                // are reported as a missing thumbnail.
                null
            }
        }

        /**
         * Returns a new live data that maps each distinct value of [request] on the task executor.
         */
        @JvmStatic
        fun toLiveData(request: LiveData<Any?>, lifecycleStateChanged: Function<Any?, Any?>, caller: TaskExecutor): LiveData<Any?> {
            return LiveDataUtils.dedupedMappedLiveDataFor(request, lifecycleStateChanged, caller)
        }

        @JvmStatic
        fun deleteCachedImage(context: Context, file: String?) {
            try {
                // Names that are blank after trimming whitespace and control characters are
                // ignored. Any error during the deletions is swallowed, so the method never
                // throws.
                if (file != null && file.trim { it <= ' ' }.isEmpty().not()) {
                    deleteCacheFile(context, file)
                    // A thumbnail and its local copy differ only by prefix, so deleting one also
                    // deletes its partner: thb_12.jpg also removes local_12.jpg. replace swaps
                    // every occurrence of the prefix in the name, not only the leading one.
                    if (file.startsWith("thb_")) {
                        deleteCacheFile(context, file.replace("thb_", "local_"))
                    } else {
                        // For a name with neither prefix the replacement leaves it unchanged. The
                        // same file is then targeted again and simply not found.
                        deleteCacheFile(context, file.replace("local_", "thb_"))
                    }
                }
            } catch (ignored: Throwable) {
            }
        }

        @JvmStatic
        fun deleteCacheFile(ctx: Context, file: String) {
            try {
                // Resolves the name in the pictures directory via getCacheFilePath. A missing file
                // is left alone, and the boolean returned by delete is ignored.
                val f = File(getCacheFilePath(ctx, file))

                if (f.exists()) {
                    f.delete()
                }
            } catch (ignored: Throwable) {
            }
        }

        /**
         * Fetches and installs map data for one guide in one of three modes. The first is a whole
         * pack archive, the second every missing map package of a ghost guide, and the third the
         * single map named after the guide's localized name. The download phase sets success, and
         * the setup phase runs only while it is still true. The finally block logs the attempt
         * under a key built from the sku, t and the ghost names. Exceptions are caught, logged and
         * turned into false.
         */
        @JvmStatic
        fun downloadMaps(task: CityRequestParams, t: Int, listener: BaseWorker, context: Context): Boolean {
            var success = false
            var info = ""
            // Each ghost package name is appended here followed by a dash, e.g. "a-b-". The result
            // becomes part of the analytics key, so the log shows which packages were fetched.
            var ghosts = ""
            try {
                val names = ArrayList<String>()
                val cacheDir = AppPaths.getInstance(context)
                val guideId = task.sku

                // Pack mode downloads a single map.zip into the map directory, passing the worker
                // to HttpClient.downloadFile as its listener.
                if (task.downloadPack) { // download a pack
                    val path = cacheDir.getMapDir()
                    val url = ApiEndpoints.url("https://data.example/Guides_data_android/$guideId/map.zip")
                    success = HttpClient.downloadFile(url, "$path/map.zip", listener)
                    if (!success) {
                        info = " \n  can't download $url"
                    }
                } else if (GuideDao.isGhostGuide(task.sku)) {
                    // A ghost guide with nothing left to fetch counts as success.
                    success = true
                    try {
                        for (name in com.bumptech.glide.TripHelper.getMapPackages(t, DataSource.getInstance(context))) {
                            // Checked before each package. Stopping the worker ends the loop with
                            // whatever success value the last handled package left.
                            if (!listener.isRunning) {
                                break
                            }
                            // Packages already present on the device are skipped and not added to
                            // names, so the setup phase only touches newly fetched ones.
                            if (GuideHelper.checkMap(context, name)) {
                                success = true
                                continue
                            }
                            names.add(name)
                            ghosts = "$ghosts$name-"
                            // success is reassigned for each package, so after the loop it
                            // reflects the last package handled. info keeps a line for every
                            // package that failed.
                            success = downloadZip(name, ApiEndpoints.url("https://data.example/zentatec_maps/20150413/$name/Map_Database.zip"), context, listener)
                            if (!success) {
                                info += " \n  can't download ghost $name"
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while listing or fetching packages marks the whole download as
                        // failed, records the message and logs the exception.
                        info += " \n  can't download ghost " + e.message
                        BfAppUtils.logError(e, true)
                        success = false
                    }
                } else { // download the skmap
                    // Without the pack flag or a ghost guide, the map is identified by the guide's
                    // localized name. A guide with no such name has no map to fetch, and that
                    // counts as success.
                    val name = GuideDataUtils.getLocalizedName(context, guideId)

                    if (!BfAppUtils.isEmpty(name)) {
                        names.add(name)
                        success = downloadZip(name, ApiEndpoints.url("https://data.example/zentatec_maps/20150413/$name/Map_Database.zip"), context, listener)
                        // info is assigned rather than appended, since nothing can have been
                        // written to it earlier on this path.
                        info = if (!success) " \n  can't download $name" else ""
                    } else {
                        success = true
                    }
                }

                // Setup follows the same three modes as the download: install the pack, set up
                // each newly fetched ghost map, or set up the map under the localized name.
                if (success) {
                    if (task.downloadPack) {
                        if (!GuideHelper.installPackMap(context, guideId, task.downloadPack)) {
                            success = false
                        }
                    } else if (GuideDao.isGhostGuide(task.sku)) {
                        // Every listed name is set up even after a failure, and any single failure
                        // leaves success false. checkMap runs after each setup, and its result is
                        // not used here.
                        for (name in names) {
                            val result = GuideHelper.setupMap(context, name)
                            if (!result.success) {
                                info += " \n  can't setup ghost SkMap $name ${result.message}"
                                success = false
                            }
                            GuideHelper.checkMap(context, name)
                        }
                    } else {
                        // The localized name is looked up again. This branch also runs when that
                        // name was empty and the download was skipped.
                        val mapName = GuideDataUtils.getLocalizedName(context, guideId)
                        val result = GuideHelper.setupMap(context, mapName)
                        if (!result.success) {
                            info += " \n  can't setup SkMap $mapName ${result.message}"
                            success = false
                        } else {
                            success = true
                        }
                    }
                }
            } catch (e: Exception) {
                // The task's string form and the exception message go into info, so the analytics
                // entry explains the failure.
                info += " \n  can't dl map " + task + "-" + e.message
                success = false
                BfAppUtils.logError(e, true)
            } finally {
                // Runs on every exit, including exceptions. It records success, whether the worker
                // was still running and whether a network was available, so stopped or offline
                // attempts can be told apart in the log.
                Analytics2.logDownload("map_" + task.sku + "_" + t + ghosts, success, listener.isRunning, info,
                        BfAppUtils.isNetworkAvailable(context))
            }
            return success
        }

        /**
         * Downloads the picture archive of each subject that has no matching download record, and
         * stores a record per item so later runs can skip it. It returns false only when the
         * worker stops or an exception escapes. Failures of individual items are recorded and
         * reported, not returned.
         */
        @JvmStatic
        fun downloadPictures(task: CityRequestParams, listener: BaseWorker, context: Context): Boolean {
            var info = ""
            var success = true
            try {
                // Guides without pictures skip the loop and return true, which still marks
                // pictures as downloaded in the finally block.
                val hasImages = GuideHelper.hasPictures(context, task.sku)
                val precache = task.preview
                val id = task.sku
                if (hasImages) {
                    val time = TimeUtils.now()

                    val dataSource = GuideDataStore.getInstance(context)

                    val picList = dataSource.getPictureEntries(id) as ArrayList<CityPicture>
                    val downloaded = dataSource.getDownloadsBySku(id)

                    // progress holds the total item count and the number handled so far. The
                    // second slot is incremented before each item, skipped ones included, so for
                    // 10 items the worker sees 1 of 10 first and 10 of 10 last.
                    val progress = doubleArrayOf(picList.size.toDouble(), 0.0)

                    for (item in picList) {
                        // Stopping the worker sets success to false before returning, so the
                        // finally block neither marks pictures as downloaded nor logs a success.
                        if (!listener.isRunning) {
                            success = false
                            return false
                        }

                        progress[1] += 1.0

                        context.getString(R.string.Extracting_data)
                        listener.onLocationUpdate(progress)

                        // Builds a probe record for this subject and sku and checks it against the
                        // stored downloads with DownloadRecord.isMissing. Items not reported
                        // missing are skipped without writing a new record.
                        if (!DownloadRecord.isMissing(DownloadRecord.create(-1, "poi_pictures", "", -1, item.subjectId, false,
                                        task.sku), 1L, downloaded)) {
                            continue
                        }

                        val path = AppPaths.getInstance(context).getPicturesDir()
                        // With preview set no file is fetched, and the item is recorded as
                        // downloaded with the current time.
                        success = if (precache) {
                            true
                        } else {
                            // Each subject's pictures archive is written to the same file in the
                            // pictures directory and unpacked there before the next one replaces it.
                            HttpClient.downloadFile(ApiEndpoints.url(item.url),
                                    path + "/" + (if (precache) "mtrip_pre.bin" else "mtrip.bin"), listener)
                                    && BfAppUtils.unzip("$path/mtrip.bin", path, listener)
                        }

                        if (!success) {
                            info += "\n" + item
                        }

                        // A record is saved for every attempted item, whether it succeeded or not.
                        // It is keyed by subject, sku and the poi_pictures file label, with cityId
                        // -1 and an empty language.
                        val record = DownloadRecord()
                        // A failed item is stored with timestamp -1.
                        record.timestamp = if (success) time else -1L
                        record.language = ""
                        record.isMain = false
                        record.cityId = -1
                        record.subjectId = item.subjectId
                        record.file = "poi_pictures"
                        record.sku = id
                        // saveRecord and finishBatch run per item, so progress already made stays
                        // stored if a later item throws or the worker stops.
                        dataSource.saveRecord(record, -1)
                        dataSource.finishBatch()
                    }
                }
                // Reached after the loop even if some items failed; those failures show up only in
                // info and in their -1 records.
                return true
            } catch (e: Exception) {
                info += "\n" + e.message
                // Exceptions are reported through info and the method returns false.
                success = false
                return false
            } finally {
                // success here is whatever the last item left. If the final item failed, the guide
                // is not marked as having its pictures, even though the method returns true.
                if (success) {
                    GuideHelper.markPicturesDownloaded(context, task.sku)
                }
                // The analytics key is prefixed picture_pre_ for previews and picture_ otherwise,
                // followed by the sku.
                Analytics2.logDownload("${if (task.preview) "picture_pre_" else "picture_"}${task.sku}", success,
                        listener.isRunning, info, BfAppUtils.isNetworkAvailable(context))
            }
        }

        /**
         * Downloads an archive to <id>_dl.zip in the download directory and unpacks it next to
         * itself. An empty URL or any exception gives false. Otherwise the result is true, because
         * it depends only on whether an exception occurred.
         */
        @JvmStatic
        fun downloadZip(id: String, url: String?, context: Context, listener: BaseWorker): Boolean {
            if (BfAppUtils.isEmpty(url)) {
                return false
            }
            try {
                val token = HttpClient.buildUserAgent()
                val mediaType = JsonMediaTypes.JSON
                val client = HttpClients.create(60000L, 60000L)
                val builder = JsonMediaTypes.newRequestBuilder(token)
                builder.url(url!!)
                builder.get()
                val request = builder.build()

                // The call goes through FirebasePerfOkHttpClient so Firebase Performance can time
                // the request. use closes the response once the body has been saved and unpacked.
                FirebasePerfOkHttpClient.execute(client.newCall(request)).use { res ->
                    val file = BoundsFactory.getDownloadDir(context) + "/" + id + "_dl" + ".zip"
                    BfAppUtils.saveResponse(file, res)
                    // File(file).parent is the download directory, so the archive's entries are
                    // written there beside the zip.
                    BfAppUtils.unzip(file, File(file).parent, listener)
                }

                return true
            } catch (e: Exception) {
            }

            return false
        }

        /**
         * A null bundle fails with the NullPointerException from !!. A bundle without the key
         * fails with an IllegalArgumentException naming the key.
         */
        @JvmStatic
        fun requireBundleKey(args: Bundle?, key: String) {
            if (!args!!.containsKey(key)) {
                throw IllegalArgumentException("Bundle must contain $key")
            }
        }

        @JvmStatic
        fun toCompactModel(workSpec: WorkSpec): WorkGenerationalId {
            // Keeps only the id and the generation of the spec, which together identify one
            // generation of a work item.
            return WorkGenerationalId(workSpec.id, workSpec.generation)
        }

        /**
         * Builds an HTTP Basic credential from the session's email and authentication token. The
         * two are joined with a colon, encoded as UTF-8, passed through Base642.encode and
         * prefixed with "Basic ". For email user and token tok, the encoded text is user:tok.
         */
        @JvmStatic
        fun buildBasicAuthValue(context: Context): String {
            val c = UserSession.getInstance(context).getCredentials(context)
            return StringBuilder()
                    .append("Basic ")
                    .append(Base642.encode(StringBuilder()
                            .append(c.email)
                            .append(":")
                            .append(c.authenticationToken).toString().toByteArray(StandardCharsets.UTF_8)))
                    .toString()

        }

        @JvmStatic
        fun createAuthHeaders(context: Context): JSONObject {
            val obj = JSONObject()
            try {
                // A JSONException is swallowed, so the caller gets an empty object if the put
                // fails.
                obj.put("Authorization", buildBasicAuthValue(context))
            } catch (ignored: JSONException) {
            }

            return obj
        }

        @JvmStatic
        fun createJsonAuthHeaders(context: Context): JSONObject {
            val obj = JSONObject()
            try {
                obj.put("Authorization", buildBasicAuthValue(context))
                // Same Authorization value as createAuthHeaders plus a JSON Content-Type. If the
                // second put fails, the Authorization entry is still returned.
                obj.put("Content-Type", "application/json")
            } catch (ignored: JSONException) {
            }
            return obj
        }

        /**
         * Get path to a file in cache
         *
         * @param ctx      a context
         * @param fileName the file name
         * @return path to the file
         */
        @JvmStatic
        fun getCacheFilePath(ctx: Context, fileName: String): String {
            // Names are joined with a slash onto the AppPaths pictures directory, so thb_7.jpg
            // becomes <pictures>/thb_7.jpg. Every cache helper in this class resolves names
            // through here.
            return AppPaths.getInstance(ctx).getPicturesDir() + "/" + fileName
        }

        /**
         * @return Ratio to apply for resizing to max desired size bitmap
         */
        @JvmStatic
        fun calculateInSampleSize(options: BitmapFactory.Options, reqSize: Int): Int {
            val rawHeight = options.outHeight
            val rawWidth = options.outWidth
            // Only images larger than reqSize on either side are reduced. Anything else, including
            // sizes left non-positive by a failed bounds pass, gets 1 and decodes at full size.
            return if (rawHeight > reqSize || rawWidth > reqSize) {
                // number of halvings needed to reach the requested size
                val widthRatio = ceil(ln(reqSize.toDouble() / max(rawHeight, rawWidth)) / ln(.5)).toInt()
                // The exponent k is the smallest integer for which the longest side times 0.5^k is
                // at most reqSize. For 1000 by 500 and 200: 200/1000 = 0.2, ln 0.2 / ln 0.5 is
                // about 2.32, and ceil gives 3. The sample is 8 and the longest side becomes 125.
                2.0.pow(widthRatio.toDouble()).toInt()
            } else 1
        }

        /**
         * Returns comma-separated notificationId_updatedAt pairs for the trip's schedule
         * notifications in ascending id order: rows (3, 100) and (5, 200) give "3_100,5_200".
         * Non-positive trip ids and empty results give an empty string.
         */
        @JvmStatic
        fun getScheduleNotificationStamps(tripId: Int, dataSource: DataSource): String {
            if (tripId <= 0) return ""

            val string = StringBuilder()

            try {
                // tripId is an Int written directly into the SQL. The LEFT JOIN keeps relations
                // whose notification row is missing, so those ids still appear.
                val query = " select ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION,ZSCHEDULENOTIFICATION.ZUPDATEDAT from ZSCHEDULENOTIFICATIONRELATION  LEFT JOIN ZSCHEDULENOTIFICATION ON ZSCHEDULENOTIFICATION.ZIDMTRIP = ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  where  ZSCHEDULENOTIFICATIONRELATION.ZVOYAGEID= $tripId order by  ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION asc "
                dataSource.rawQuery(query, null).use { cur ->
                    while (cur != null && cur.moveToNext()) {
                        val id = cur.getInt(0)
                        val stamp = cur.getLong(1)
                        string.append(id).append("_").append(stamp)

                        // isLast prevents a trailing separator. A query error is swallowed, and
                        // the pairs appended before it are returned.
                        if (cur.isLast.not()) {
                            string.append(",")
                        }
                    }
                }
            } catch (ignore: Exception) {
            }

            return string.toString()
        }

        @JvmStatic
        fun createTempFontFile(context: Context): File? {
            val cacheDir = context.cacheDir ?: return null
            // Process and thread ids in the prefix keep callers in different processes or threads
            // from competing for the same names.
            val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"

            for (i in 0..99) {
                val file = File(cacheDir, prefix + i)
                try {
                    // createNewFile creates the file only if it does not exist yet and reports
                    // which case occurred. The first free name among suffixes 0 to 99 is therefore
                    // claimed and returned. Null means all 100 were taken or the cache directory
                    // was unavailable.
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (ignored: IOException) {
                }
            }

            return null
        }

        @JvmStatic
        fun getSharedHelper(refHolder: DatabaseRef, database: SQLiteDatabase): SupportSQLiteDatabase {
            var target = refHolder.wrapper
            // The cached wrapper is reused only while it wraps this exact database. Otherwise a
            // new wrapper replaces it in the holder, so later calls with the same database get the
            // same object.
            if (target == null || !DatabaseRef.isWrapping(target, database)) {
                target = DatabaseRef.wrap(database)
                refHolder.wrapper = target
            }

            return target
        }

        /**
         * Inserts one ZTI_USER_INFO row linking a trip item to a user with a role id and type id;
         * userId is stored in the ZTRAVELID column. Empty data is stored as an empty string, and
         * anything else goes through CursorReader.encodeData first.
         */
        @JvmStatic
        fun putTripItemUserInfo(itemId: Int, userId: Int, type: TravelItemType, role: TravelRole, data: String?, dataSource: DataSource) {
            val values = ContentValues()
            values.put("ZTRAVELID", userId)
            values.put("ZTRIPITEMID", itemId)
            values.put("ZTRIPROLEID", role.id)
            values.put("ZTRIPTYPEID", type.id)
            if (BfAppUtils.isEmpty(data)) {
                values.put("ZDATA", "")
            } else {
                values.put("ZDATA", CursorReader.encodeData(dataSource.context, data))
            }
            // Always an insert, so calling twice for the same item and user adds a second row
            // unless the table itself rejects it.
            dataSource.insert("ZTI_USER_INFO", values)
        }

        /**
         * Map a specified [Uri] to [MappedByteBuffer].
         *
         * @param ctx the context of the app
         * @param uri the target [Uri]
         * @return a [MappedByteBuffer] of the [Uri], or null if it can't be read
         */
        @JvmStatic
        fun mapUriToBuffer(ctx: Context, uri: Uri): MappedByteBuffer? {
            try {
                // The descriptor is opened read-only. A provider that returns null ends the call
                // with null, and use closes the descriptor on every path.
                ctx.contentResolver.openFileDescriptor(uri, "r", null).use { descriptor ->
                    if (descriptor == null) {
                        return null
                    }
                    FileInputStream(descriptor.fileDescriptor).use { inputStream ->
                        val fileChannel = inputStream.channel
                        val fileSize = fileChannel.size()
                        // The whole file is mapped read-only from offset 0. A mapping stays valid
                        // after its channel and stream are closed, which happens as soon as these
                        // blocks return.
                        val buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize)
                        return buffer
                    }
                }
            } catch (e: IOException) {
            }

            // Reached after an IOException. Other exceptions, such as a SecurityException from the
            // resolver, reach the caller.
            return null
        }


        /**
         * Returns if the cached file with the given [name] already exists
         *
         * @param ctx  a valid context
         * @param name the file name
         * @return if the file exists
         */
        @JvmStatic
        fun cacheFileExists(ctx: Context, name: String?): Boolean {
            try {
                // Empty names, and any error while building the path or checking the file, both
                // give false.
                if (BfAppUtils.isEmpty(name)) return false

                val file = File(getCacheFilePath(ctx, name!!))

                return file.exists()
            } catch (ignore: Throwable) {
            }

            return false
        }

        /**
         * Read and returns an [TableInfo.Index] for the given index name.
         *
         * @param readableHelper A [SupportSQLiteDatabase] to query.
         * @param index          A index to read.
         * @param unique         Whether the index is unique.
         * @return A [TableInfo.Index] to describe the index.
         */
        @JvmStatic
        fun readIndexInfo(readableHelper: SupportSQLiteDatabase, index: String, unique: Boolean): TableInfo.Index? {
            // index_xinfo returns one row per key and auxiliary column of the index, and the index
            // name is quoted with backticks.
            val query = "PRAGMA index_xinfo(`$index`)"
            val cursor = readableHelper.query(query)
            val sdkInt = Build.VERSION.SDK_INT
            cursor.use { cursor ->
                val index_seqno = cursor.getColumnIndex("seqno")
                val index_cid = cursor.getColumnIndex("cid")
                val index_name = cursor.getColumnIndex("name")
                val index_desc = cursor.getColumnIndex("desc")
                // If any of the four expected columns is missing the rows can't be read, so null
                // is returned instead of a partial index.
                if (index_seqno == -1 || index_cid == -1 || index_name == -1 || index_desc == -1) {
                    return null
                }
                val columnMap = TreeMap<Int, String>()
                val orderMap = TreeMap<Int, String>()
                while (cursor.moveToNext()) {
                    // Rows with a negative cid stand for the rowid or an expression rather than a
                    // table column, and they are left out.
                    if (cursor.getInt(index_cid) < 0) {
                        continue  // Skip rowId
                    }
                    val seqno = cursor.getInt(index_seqno)
                    val columnName = cursor.getString(index_name)
                    val order = cursor.getInt(index_desc)
                    // desc is 1 for a descending key column and 0 otherwise. An index on (name
                    // DESC, age) therefore yields the orders [DESC, ASC].
                    val orderType = if (order > 0) "DESC" else "ASC"
                    // Both maps are keyed by seqno, so columns and orders follow index order even
                    // if rows arrive unsorted, and the two lists stay aligned.
                    columnMap[seqno] = columnName
                    orderMap[seqno] = orderType
                }
                val columns = columnMap.values.toList()
                val orders = orderMap.values.toList()
                return TableInfo.Index(index, unique, columns, orders)
            }
        }

        @JvmStatic
        fun copyUriToFile(f: String, uri: Uri, ctx: Context): Boolean {
            // The target is resolved in the pictures directory. openInputStream may return null,
            // and that value is handed to BfAppUtils.saveStream unchanged. Any exception yields
            // false.
            val file = getCacheFilePath(ctx, f)
            return try {
                ctx.contentResolver.openInputStream(uri).use { stream -> BfAppUtils.saveStream(stream, File(file)) }
            } catch (e: Exception) {
                false
            }

        }

        @JvmStatic
        fun showProgressDialog(session: Int, title: String?, text: String?, negative: String?, data: String?, host: LifecycleOwner) {
            // Arguments are passed on by position: title becomes the first button string, text the
            // second and negative the message. The tag is "loading", show is false and animate is
            // true. showAlertDialog therefore takes its showRedNegative path, where the tag is not
            // used.
            showAlertDialog(session, title, text, negative, data, "loading", false, true, host)
        }

        @JvmStatic
        fun getSpacedPosition(base: Float, offset: Float, containerPadding: Int): Float {
            // offset is added once for each padding step beyond the first. Base 10, offset 4 and
            // padding 3 give 18, while padding 0 or 1 returns base.
            return base + offset * max(0, containerPadding - 1)
        }

        /**
         * Show a alert dialog
         *
         * @param session  some id to be internally used to call onCallBack in listener
         * @param tag      the fragment tag of the dialog
         * @param host     the host
         */
        @JvmStatic
        fun showAlertDialog(session: Int,
                            okString: String?,
                            no: String?,
                            haAlertMessageData: String?,
                            data: String?,
                            tag: String,
                            show: Boolean,
                            animate: Boolean,
                            host: LifecycleOwner) {

            // Nothing is shown when no fragment manager can be found for the host.
            val manager = GuideDataUtils.getFragmentManagerOf(host) ?: return

            // animate selects AlertDialogFragment.showRedNegative, which receives no tag.
            // Otherwise any dialog already shown under tag is dismissed first, so the new one
            // replaces it.
            if (animate) {
                AlertDialogFragment.showRedNegative(session, okString, no, haAlertMessageData, data, show, manager)
            } else {
                DialogFragmentBase.dismissByTag(manager, tag)

                val dialog = AlertDialogFragment()

                // buildArguments receives null for the unused title and button slots and false for
                // its last two flags; show is passed through.
                dialog.setArguments(AlertDialogFragment.buildArguments(session, null, okString, null, no, haAlertMessageData, data, null, show, false, false))

                dialog.show(manager, tag)
            }
        }

        @JvmStatic
        fun getCenteredOffset(start: Float, selectionInPixel: Float, containerPadding: Int): Float {
            // Half the selection width is added only when containerPadding is positive: start 20
            // with width 30 gives 35, and a padding of zero returns start.
            return if (containerPadding > 0) start + selectionInPixel / 2.0f else start
        }

        /**
         * Show a alert dialog with a single button
         *
         * @param session  some id to be internally used to call onCallBack in listener
         * @param title the string for positive button
         * @param haAlertMessageData    the message
         * @param host     the host
         */
        @JvmStatic
        fun showOkDialog(session: Int, title: String?, haAlertMessageData: String?, host: LifecycleOwner) {

            // Returns silently when the host has no fragment manager. Otherwise
            // AlertDialogFragment.showSafeDialog shows the message with a single button labelled
            // title.
            val manager = GuideDataUtils.getFragmentManagerOf(host) ?: return

            AlertDialogFragment.showSafeDialog(session, title, haAlertMessageData, manager)
        }

        /**
         * Imports POI objects from a JSON array. Each object is saved as a Poi with its city,
         * share id and category after its old pictures are removed. Its HTML description is
         * upserted and its user relations are replaced. Errors are caught per object and around
         * the whole loop, so a malformed entry is skipped and the method never throws. The worker
         * flag is checked before each object and each relation.
         */
        @JvmStatic
        fun importPoiJson(categories: JSONArray, listener: RunningState, dataSource: DataSource) {
            if (BfAppUtils.isEmptyArray(categories)) return
            try {
                val values = ContentValues()
                val count = categories.length()

                for (i in 0 until count) {

                    if (!listener.isRunning) {
                        break
                    }

                    try {
                        val json = categories.optJSONObject(i)

                        val category = json.optInt("category_id")
                        // A missing id field leaves id at -1, and that value is then used as the
                        // share id for the POI, its description and its relations.
                        val id = BfAppUtils.getInt(-1, "id", json)

                        val poi = Poi(json)
                        poi.cityId = json.optInt("city_id")
                        poi.shareId = id
                        poi.categoryId = category

                        // Old picture rows are removed before savePoi writes the new data.
                        PictureRecord.deletePoiPictures(poi, dataSource)

                        Poi.savePoi(poi, false, false, dataSource.context)

                        val textHtml = json.optString("description")

                        // The shared ContentValues is cleared for every object, so no column from
                        // the previous POI leaks into this description.
                        values.clear()

                        // An empty description deletes any stored descriptions for this share id
                        // instead of saving an empty one.
                        if (BfAppUtils.isEmpty(textHtml)) {

                            ArticleDescription.deleteDescriptions(-1, -1, id, null, dataSource)

                        } else {
                            values.put("ZTEXTHTML", textHtml)
                            values.put("ZLANGUAGE", if (BfAppUtils.isEmpty("fr")) "en" else "fr")
                            values.put("zpoiidshare", id)
                            values.put("ZUPDATEDAT", TimeUtils.now())

                            // This is an upsert: the row for this share id is updated, and only
                            // when no row matched is ZCREATEDAT added and a new row inserted. The
                            // creation time is therefore set once.
                            if (dataSource.update("ZDESCRIPTION", "ZDESCRIPTION.zpoiidshare=$id", values, null) <= 0) {
                                values.put("ZCREATEDAT", TimeUtils.now())
                                dataSource.insert("ZDESCRIPTION", values)
                            }
                        }

                        val relations = json.optJSONArray("user_poi_relations")

                        if (relations != null) {

                            val size = relations.length()

                            // All existing relations for the POI are deleted before the new list
                            // is written, so the array fully replaces them. When the array is
                            // absent, stored relations are left untouched.
                            dataSource.delete("ZUSER_POI_RELATIONS", "ZPOI_SHARE_ID=$id")

                            for (u in 0 until size) {
                                if (!listener.isRunning) {
                                    break
                                }

                                val item = relations.optJSONObject(u).optInt("model_id")

                                try {
                                    val values = ContentValues()
                                    values.put("ZPOI_SHARE_ID", id)
                                    values.put("ZPOI_ID_MTRIP_RELATION", item)
                                    // Positions start at 1 and follow array order. Each insert has
                                    // its own catch, so one failed relation does not stop the
                                    // rest. This values shadows the shared one.
                                    values.put("ZPOSITION", u + 1)
                                    dataSource.insert("ZUSER_POI_RELATIONS", values)
                                } catch (ignored: Throwable) {
                                }
                            }
                        }

                    } catch (ignored: Throwable) {
                    }

                }

            } catch (ignored: Throwable) {
            }
        }

        /**
         * Show a waiting dialog
         *
         * @param session  some id to be internally used to call onCallBack in listener
         * @param okString the string for positive button
         * @param title       the text of the dialog
         * @param host     the host
         */
        @JvmStatic
        fun showPositiveDialog(session: Int, okString: String?, title: String?, host: LifecycleOwner) {

            // Nothing is shown when no fragment manager can be found for the host.
            val manager = GuideDataUtils.getFragmentManagerOf(host) ?: return

            val tag = "loading"

            // Shares the "loading" tag with the non-animated path of showAlertDialog, so any
            // dialog already shown under that tag is dismissed and replaced.
            DialogFragmentBase.dismissByTag(manager, tag)

            val dialog = WaitingDialogFragment()

            val b = Bundle()

            // The data slot is always empty, okString labels the button and title fills the text
            // slot.
            b.putInt("facebook-session", session)
            b.putString("KEY_BTN_POSITIVE", okString)
            b.putString("KY_DATA", "")
            b.putString("KY_TEXT", title)

            dialog.setArguments(b)

            dialog.show(manager, tag)
        }

        @JvmStatic
        fun savePoiArray(pois: Array<AppConfig?>?, listener: BaseWorker, dataSource: DataSource) {
            // Saves config-backed POIs and their descriptions. A null element throws from !!
            // inside the try, which silently ends the whole loop, so later elements are not saved.
            if (pois == null) {
                return
            }
            try {
                val values = ContentValues()
                val count = pois.size

                for (i in 0 until count) {
                    if (!listener.isRunning) {
                        break
                    }

                    val poi = pois[i]

                    // A POI without a share id takes its own id as share id, and its id is reset
                    // to -1 before saving. For example, id 42 with shareId 0 becomes shareId 42
                    // with id -1.
                    if (poi!!.shareId < 1) {
                        poi.shareId = poi.id
                        poi.id = -1
                    }

                    GuideDataStore.getInstance(dataSource.context).saveOptionally(poi, false)

                    val textHtml = poi.description
                    values.clear()
                    if (BfAppUtils.isEmpty(textHtml)) {

                        ArticleDescription.deleteDescriptions(-1, -1, poi.shareId, null, dataSource)

                    } else {
                        values.put("ZTEXTHTML", textHtml)
                        values.put("ZLANGUAGE", if (BfAppUtils.isEmpty("fr")) "en" else "fr")
                        values.put("zpoiidshare", poi.shareId)
                        values.put("ZUPDATEDAT", TimeUtils.now())

                        // Same upsert as importPoiJson: update by share id, and insert with
                        // ZCREATEDAT only when nothing was updated.
                        if (dataSource.update("ZDESCRIPTION", "ZDESCRIPTION.zpoiidshare=" + poi.shareId, values, null) <= 0) {
                            values.put("ZCREATEDAT", TimeUtils.now())
                            dataSource.insert("ZDESCRIPTION", values)
                        }
                    }

                    // finishBatch runs after each POI, so earlier POIs stay stored if a later one
                    // fails.
                    GuideDataStore.getInstance(dataSource.context).finishBatch()
                }

            } catch (ignored: Throwable) {
            }
        }

        /**
         * Show a confirmation dialog asking for user confirmation about aborting the one time download
         * of a guide
         */
        @JvmStatic
        fun showAbortDownloadDialog(id: String?, host: LifecycleOwner) {
            // Nothing is shown when the host yields no context. Through showProgressDialog, Cancel
            // becomes the first button label, OK the second and the question the message. The
            // guide id travels as dialog data so the answer can be tied to it.
            val context = GuideDataUtils.getContextOf(host) ?: return
            showProgressDialog(57900, context.getString(R.string.Cancel), context.getString(R.string.OK),
                    context.getString(R.string.This_one_time_download_is_required_to_run_the_guide___Are_you_sure_you_want_to_abort_the_download__),
                    id, host)
        }

        @JvmStatic
        fun buildIndexErrorMessage(index: Int, size: Int, desc: String?): String {
            // A negative index is reported first, then a negative size throws instead of
            // returning; otherwise the message says the index exceeds the size. Index 7, size 5
            // and desc "index" give "index (7) must not be greater than size (5)".
            return when {
                index < 0 -> { // index < 0
                    Strings.lenientFormat("%s (%s) must not be negative", desc, index)
                }
                size < 0 -> {
                    throw IllegalArgumentException("negative size: $size")
                }
                else -> { // index > size
                    Strings.lenientFormat("%s (%s) must not be greater than size "
                            + "(%s)", desc, index, size)
                }
            }
        }

        @JvmStatic
        fun showDatePicker(host: Activity,
                           manager: FragmentManager,
                           start: OffsetDateTime?,
                           end: OffsetDateTime?,
                           min: OffsetDateTime?,
                           max: OffsetDateTime?,
                           listener: RangeCallback,
                           long: Boolean,
                           multi: Boolean,
                           show: Boolean) {
            // Finished activities are skipped. Otherwise a RangeLoadTask holding every argument is
            // posted to the main thread, so this call returns before the picker exists.
            if (GuideDataUtils.isActivityFinished(host)) {
                return
            }

            ExecutorHub.postOnMainThread(RangeLoadTask(host, manager, start, end, min, max, listener, long, multi, show))

        }

        @JvmStatic
        fun checkArgumentInt(x: Int, errorMessageTemplate: String?, condition: Boolean) {
            // lenientFormat substitutes %s placeholders only, so template "count %s" with 3 gives
            // "count 3". The message is built only when the condition fails.
            if (!condition) {
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, x))
            }
        }

        @JvmStatic
        fun showDateRangePicker(
                title: String?,
                start: OffsetDateTime, end: OffsetDateTime, startRange: OffsetDateTime?, endRange: OffsetDateTime?,
                activities: Boolean, multi: Boolean, listener: RangeCallback, manager: FragmentManager) {
            val builder = CalendarConstraints.Builder()
            // Each bound limits the calendar on its own, converted from its local date to
            // milliseconds.
            if (startRange != null) {
                builder.setStart(SystemUtils.toMillis(startRange.toLocalDate()))
            }
            if (endRange != null) {
                builder.setEnd(SystemUtils.toMillis(endRange.toLocalDate()))
            }
            // RangeValidator is attached only when both bounds are present.
            if (startRange != null && endRange != null) {
                builder.setValidator(RangeValidator(startRange, endRange, 1))
            }
            val b = MaterialDatePicker.Builder.dateRangePicker()
            b.setCalendarConstraints(builder.build())
            if (!BfAppUtils.isEmpty(title)) {
                b.setTitleText(title)
            }
            val picker: MaterialDatePicker<Pair<Long, Long>>
            // The picker opens with nothing selected if both range bounds exist and start or end
            // falls outside them. In every other case, including a missing bound, start and end
            // are preselected.
            if (startRange != null && endRange != null && (!DateUtils.isWithin(start, startRange, endRange)
                            || !DateUtils.isWithin(end, startRange, endRange))) {

                picker = b.build()
            } else {
                b.setSelection(Pair(
                        SystemUtils.toMillis(start.toLocalDate()),
                        SystemUtils.toMillis(end.toLocalDate())
                ))
                picker = b.build()
            }

            // RangeSelectionListener receives the multi and activities flags and the original
            // start and end, along with the listener to call on confirmation.
            val callback = RangeSelectionListener(
                    multi, start, end, activities, listener)

            picker.addOnPositiveButtonClickListener(callback)
            // The fragment tag is the class's toString, "class pk.AppUtils".
            picker.show(manager, AppUtils::class.java.toString())
        }

        @JvmStatic
        fun checkArgumentObject(x: Any?, errorMessageTemplate: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, x))
            }
        }

        /**
         * Show a alert dialog for errors
         *
         * @param data the error detail
         * @param host the host
         */
        @JvmStatic
        fun showErrorDialog(data: String?, host: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(host) ?: return
            val manager = GuideDataUtils.getFragmentManagerOf(host) ?: return

            // The detail is shown in parentheses on a line after the generic message, and null
            // data gives empty parentheses.
            AlertDialogFragment.showSafeDialog(
                    56600,
                    context.getString(R.string.OK),
                    context.getString(R.string.An_error_has_occured__please_try_later) + "\n("
                            + BfAppUtils.orDefault(data, "") + ")",
                    manager)
        }

        @JvmStatic
        fun checkArgumentInts(errorMessageTemplate: String?, arg1: Int, arg2: Int, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, arg1, arg2))
            }
        }

        /**
         * Show a alert dialog for errors
         *
         * @param errorMessageResourceId an integer to identify the error as defined in R.string..
         * @param host the host
         */
        @JvmStatic
        fun showErrorMessageById(errorMessageResourceId: Int, host: LifecycleOwner) {
            // Both the context and the fragment manager must be found before anything is shown;
            // showOkDialog then looks the manager up again.
            val context = GuideDataUtils.getContextOf(host) ?: return
            val manager = GuideDataUtils.getFragmentManagerOf(host) ?: return
            val errorMessage = context.getString(errorMessageResourceId)

            GuideDataUtils.getContextOf(host)?.let { showOkDialog(56200, it.getString(R.string.OK), errorMessage, host) }
        }

        @JvmStatic
        fun requireArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Show a alert dialog with an ok button
         *
         * @param title the message of the dialog
         * @param host  the host
         */
        @JvmStatic
        fun showOkDialogMessage(title: String?, host: LifecycleOwner) {
            // OK labels the single button, and title is the message text.
            GuideDataUtils.getContextOf(host)?.let { showOkDialog(56200, it.getString(R.string.OK), title, host) }

        }

        @JvmStatic
        fun requireArgumentMessage(expression: Boolean, errorMessage: String?) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * Show a alert dialog for missing information
         *
         * @param stringId the id of the message string
         * @param host     the host
         */
        @JvmStatic
        fun showMissingInfoDialog(stringId: Int, host: LifecycleOwner) {
            // Shows a titled dialog whose title is the missing-information string and whose body
            // is the given resource.
            val context = GuideDataUtils.getContextOf(host) ?: return
            showMessageDialog(context.getString(R.string.Missing_informations), context.getString(stringId), host)
        }

        @JvmStatic
        fun requireArgumentLong(expression: Boolean, errorMessageTemplate: String?, errorMessageArg: Long) {
            if (!expression) {
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, errorMessageArg))
            }
        }

        /**
         * Show a alert dialog for  cancels with an ok button and a message attached
         *
         * @param titleId   the strings id of the title
         * @param messageId the strings id of the message
         * @param host      the host
         */
        @JvmStatic
        fun showTwoStringDialog(titleId: Int, messageId: Int, host: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(host) ?: return
            showMessageDialog(context.getString(titleId), context.getString(messageId), host)
        }

        @JvmStatic
        fun requireArgumentSerializable(expression: Boolean, errorMessageTemplate: String?, errorMessageArg1: Serializable?, errorMessageArg2: Serializable?) {
            if (!expression) {
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, errorMessageArg1, errorMessageArg2))
            }
        }

        /**
         * Show a alert dialog for cancels with an ok button and a message attached
         *
         * @param title       the title of the dialog
         * @param description the message to display
         * @param host        the host
         */
        @JvmStatic
        fun showMessageDialog(title: String?, description: String?, host: LifecycleOwner) {

            val context = GuideDataUtils.getContextOf(host) ?: return
            val manager = GuideDataUtils.getFragmentManagerOf(host) ?: return

            // The arguments are the title, then the OK label, then the description.
            AlertDialogFragment.showTitledDialog(title, context.getString(R.string.OK), description, manager)
        }

        @JvmStatic
        fun requireArgumentNumbers(expression: Boolean, errorMessageTemplate: String?, errorMessageArg1: Number?, errorMessageArg2: Number?, errorMessageArg3: Number?) {
            if (!expression) {
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, errorMessageArg1, errorMessageArg2, errorMessageArg3))
            }
        }

        /**
         * Show a download error dialog when the device is connected to the internet
         *
         * @param host the host
         */
        @JvmStatic
        fun showDownloadErrorDialog(li: Data?, host: LifecycleOwner) {

            // The error dialog appears only when the network is available. Otherwise
            // ensureNetworkOrDefer has already shown the no-network dialog with its Later option.
            if (ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, host)) {
                // Without work data, a generic download error with Cancel and OK is shown. With
                // data, the BCD_1 value names the failed file in the message and is also passed as
                // dialog data.
                if (li == null) {
                    val context = GuideDataUtils.getContextOf(host) ?: return
                    val email = context.getString(R.string.There_was_an_error_while_downloading_the_file___Please_try_again___If_it_continues_please_contact_mTrip_s_support_at_STRING, "support@mail.example")

                    GuideDataUtils.getContextOf(host)?.let { context ->
                        showProgressDialog(
                                57400, context.getString(R.string.Cancel), context.getString(R.string.OK),
                                email, null, host)
                    }
                } else {
                    val context = GuideDataUtils.getContextOf(host) ?: return

                    showProgressDialog(
                            57000, context.getString(R.string.Contact_us), context.getString(R.string.try_again),
                            context.getString(
                                    R.string.There_was_an_error_while_downloading_the__STRING__file___Please_try_again___If_it_continues_please_contact_us_at_STRING, li.getString("BCD_1"), "support@mail.example"),
                            li.getString("BCD_1"), host)
                }
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Valid indexes run from 0 to size - 1. Index 5 with size 5 throws "index (5) must be
            // less than size (5)", and index -1 throws the negative-index message.
            if (index >= 0 && index < size) {
                return
            }
            val message: String? = when {
                index < 0 -> { // index < 0
                    Strings.lenientFormat("%s (%s) must not be negative", "index", index)
                }
                size < 0 -> {
                    // A negative size throws IllegalArgumentException here, but only when the
                    // index itself is not negative.
                    throw IllegalArgumentException("negative size: $size")
                }
                else -> { // index >= size
                    Strings.lenientFormat("%s (%s) must be less than size (%s)",
                            "index", index, size)
                }
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Show a alert dialog fro when network is not available
         *
         * @param nodata the string id of the message
         * @param host   the host
         */
        @JvmStatic
        fun showNoNetworkDialog(nodata: Int, host: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(host) ?: return
            val manager = GuideDataUtils.getFragmentManagerOf(host) ?: return

            // Offers two buttons, Settings and a formatted try-again label; the body is the string
            // given by nodata.
            AlertDialogFragment.showWithNegative(
                    56800,
                    context.getString(R.string.No_network_is_detected),
                    context.getString(R.string.Settings),
                    BfAppUtils.formatLabel(context.getString(R.string.try_again)),
                    context.getString(nodata),
                    null,
                    manager)
        }

        /**
         * Ensure that the device is connected to the internet and if so return true. Otherwise show
         * an alert dialog with a given reason to notify the user why this feature can't be performed
         * without network connection.
         *
         * @param nodata   the string to display as a reason why network connection is required to perform the
         * target action if the device is not connected
         * @param activity the host
         * @return if the current device is connected
         */
        @JvmStatic
        fun ensureNetwork(nodata: Int, activity: LifecycleOwner): Boolean {
            // A host without a context returns false and shows nothing.
            val context = GuideDataUtils.getContextOf(activity) ?: return false

            if (BfAppUtils.isNetworkAvailable(context)) {
                return true
            }

            showNoNetworkDialog(nodata, activity)

            return false
        }

        /**
         * Show a alert dialog fro when network is not available
         *
         * @param nodata the string id of the message
         * @param host   the host
         */
        @JvmStatic
        fun showNoNetworkDialogLater(nodata: Int, host: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(host) ?: return
            val manager = GuideDataUtils.getFragmentManagerOf(host) ?: return

            // Same as showNoNetworkDialog, but with a Later button and its own session id.
            AlertDialogFragment.showWithNegative(
                    58600,
                    context.getString(R.string.No_network_is_detected),
                    context.getString(R.string.Settings),
                    context.getString(R.string.Later),
                    context.getString(nodata),
                    null,
                    manager)
        }

        /**
         * A similar [.ensureNetwork] but the dialog offers a "Later" option.
         *
         * @param nodata   the string to display as a reason why network connection is required to perform the
         * target action if the device is not connected
         * @param activity the host
         * @return if the current device is connected
         */
        @JvmStatic
        fun ensureNetworkOrDefer(nodata: Int, activity: LifecycleOwner): Boolean {
            val context = GuideDataUtils.getContextOf(activity) ?: return false

            if (BfAppUtils.isNetworkAvailable(context)) { // network connection is available
                return true
            }

            showNoNetworkDialogLater(nodata, activity)

            return false
        }

        /**
         * Show a alert dialog with a cancel button
         *
         * @param title the message of the dialog
         * @param host  the host activity
         */
        @JvmStatic
        fun showCancelDialog(host: FragmentActivity, title: String?) {
            // Cancel labels the single button, and title is the message.
            GuideDataUtils.getContextOf(host)?.let { showOkDialog(56600, it.getString(R.string.Cancel), title, host) }
        }

        @JvmStatic
        fun checkNotNullMessage(`object`: Any?, errorMessage: String?) {
            if (`object` == null) {
                // A null message becomes the text "null" through toString.
                throw NullPointerException(errorMessage.toString())
            }
        }

        /**
         * Show a alert dialog with a cancel button
         *
         * @param titleId      the message as defined in R.string
         * @param activity     the host
         */
        @JvmStatic
        fun showTitleDialog(titleId: Int, activity: LifecycleOwner) {
            // Resolves the string and hands it to showCancelMessage, which shows it with a single
            // Cancel button.
            GuideDataUtils.getContextOf(activity)?.let { showCancelMessage(it.getString(titleId), activity) }
        }

        @JvmStatic
        fun checkNotNullFormat(`object`: Any?, errorMessageTemplate: String?, errorMessageArg: Any?) {
            if (`object` == null) {
                throw NullPointerException(Strings.lenientFormat(errorMessageTemplate, errorMessageArg))
            }
        }

        /**
         * Show a alert dialog with a cancel button
         *
         * @param title      the message of the dialog
         * @param host       the host
         */
        @JvmStatic
        fun showCancelMessage(title: String?, host: LifecycleOwner) {
            GuideDataUtils.getContextOf(host)?.let { showOkDialog(56700, it.getString(R.string.Cancel), title, host) }
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // Positions may equal size, so index 5 with size 5 passes, unlike in
            // checkElementIndex.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(buildIndexErrorMessage(index, size, "index"))
            }
        }

        /**
         * Show a alert dialog with the error from and Exception
         *
         * @param exception the exception to display
         * @param host      the host
         */
        @JvmStatic
        fun showExceptionDialog(exception: Exception, host: LifecycleOwner) {
            val context = GuideDataUtils.getContextOf(host) ?: return
            // The exception message is appended in braces on a new line, so a null message shows
            // as {null}.
            showMessageDialog(context.getString(R.string.Whoops__),
                    context.getString(R.string.An_error_has_occured__please_try_later) + "\n{" + exception.message + "}", host)
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // Valid when 0 <= start <= end <= size. The message names the first problem found:
            // start outside 0..size, then end outside 0..size, then the order. Start 2, end 1 and
            // size 5 give "end index (1) must not be less than start index (2)".
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(if (start < 0 || start > size) {
                    buildIndexErrorMessage(start, size, "start index")
                } else if (end < 0 || end > size) {
                    buildIndexErrorMessage(end, size, "end index")
                } else {
                    Strings.lenientFormat("end index (%s) must not be less than start index (%s)",
                            end, start)
                })
            }
        }

        /**
         * Display a whoops dialog with the given message
         *
         * @param segid    the string id of the message
         * @param host     the host
         */
        @JvmStatic
        fun showDialogById(segid: Int, host: LifecycleOwner) {
            GuideDataUtils.getContextOf(host)?.let { showWhoopsMessage(it.getString(segid), host) }
        }

        @JvmStatic
        fun checkStateInt(errorMessageArg: Int, errorMessageTemplate: String?, expression: Boolean) {
            if (!expression) {
                // Works like checkArgumentInt but throws IllegalStateException.
                throw IllegalStateException(Strings.lenientFormat(errorMessageTemplate, errorMessageArg))
            }
        }

        /**
         * Shwo a whoops message
         *
         * @param result    the data to display as the message
         * @param host  the host
         */
        @JvmStatic
        fun showWhoopsMessage(result: String?, host: LifecycleOwner) {
            GuideDataUtils.getContextOf(host)?.let { showMessageDialog(it.getString(R.string.Whoops__), result, host) }
        }

        @JvmStatic
        fun checkStateObject(`object`: Any?, errorMessageTemplate: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(Strings.lenientFormat(errorMessageTemplate, `object`))
            }
        }

        /**
         * Refresh the theoretical itinerary
         *
         * @param trip        trip where we add pois
         * @param searchInput passed to each day plan
         * @param dataSource  the database
         */
        @JvmStatic
        fun rebuildRouteVisits(trip: Trip, searchInput: GeoPoint?, dataSource: DataSource) {

            // The method plans each trip day from today (or the first day) through the last. Each
            // day gets a DayPlan sized by the user's intensity, filled with the visits
            // VisitQueries returns, then sorted and split into periods. The visits that match the
            // current user are then rewritten in their new order. travelItemDao holds the session
            // user id that poi.matches compares against.
            val travelItemDao = UserSession.getUserId(dataSource.context)

            // The intensity preference is scaled by 1000, giving 1000 with the default of 1.
            // dayDuration below subtracts 700, so a default day has 300 units.
            val intensity = UserPreferences.getInstance(dataSource.context).getFloatPref("U_DO_INTENSITY", 1f) * 1000f

            val today = OffsetDateTime.now()
            val start = trip.startDate
            val end = trip.endDate

            val createCalendarFromFormatter = DateUtils.startOfOffsetDay(start)
            val fromObject = DateUtils.startOfOffsetDay(end)
            // Today's start of day, keeping the local time but adopting the trip start's offset so
            // comparisons with the trip bounds use one offset.
            val max = DateUtils.startOfOffsetDay(today).withOffsetSameLocal(start.offset)

            var offset = 0

            // offset picks the first day to rebuild. It is 0 when today is on or before the first
            // day or after the last day, the last day's index when today is the last day, and
            // otherwise today's index in the trip. Days before it are not revisited.
            if (max.isBefore(createCalendarFromFormatter) || SystemUtils.isSameDay(max, createCalendarFromFormatter)) {// before start date
                offset = 0
            } else if (max.isAfter(fromObject)) { // after end date
                offset = 0
            } else {
                if (SystemUtils.isSameDay(max, fromObject)) {// last
                    offset = TimeUtils.daysBetweenOffsets(createCalendarFromFormatter, fromObject).toInt()
                } else { // between start and end
                    offset = TimeUtils.daysBetweenOffsets(createCalendarFromFormatter, SystemUtils.alignTo(max, createCalendarFromFormatter)).toInt()
                }
            }

            // duration is the index of the last day, so the loop below runs from offset through
            // duration inclusive.
            val duration = if (start != null && end != null) TimeUtils.daysBetweenOffsets(start, end).toDouble() else 2.0

            val halfStartOfDay = TripItemType.MORNING.startPeriod
            val todayKey = start.plusDays(offset.toLong())

            // Both half-day flags test whether the first day to be planned falls on today. The
            // morning flag is set once the hour reaches MORNING.startPeriod, and the afternoon
            // flag once it reaches AFTERNOON.startPeriod.
            val hourIsHalfDay = if (todayKey != null && today != null && todayKey.toLocalDate().isEqual(today.toLocalDate())) today.hour >= halfStartOfDay else false

            val halfEndofDay = TripItemType.AFTERNOON.startPeriod

            val tomorrowKey = start.plusDays(offset.toLong())

            val hourIsHalfAfternoon = if (tomorrowKey != null && today != null && tomorrowKey.toLocalDate().isEqual(today.toLocalDate())) today.hour >= halfEndofDay else false

            val dayDuration = (intensity - 700).toDouble()

            while (offset.toDouble() <= duration) {

                var type = TripItemType.DAY
                var plannedDuration: Double
                // Planning day 0 after the afternoon start leaves only an afternoon of half the
                // duration, e.g. 150 of 300.
                if (offset == 0 && hourIsHalfAfternoon) { // today is past half
                    plannedDuration = dayDuration / 2.0
                    type = TripItemType.AFTERNOON
                } else {
                    plannedDuration = dayDuration
                }
                // On the last day with the morning flag set, the day becomes a morning and its
                // duration halves. If it is also day 0 past the afternoon start, 300 ends up as
                // 75.
                if (offset.toDouble() == duration && hourIsHalfDay) { // last day stop at noon
                    type = TripItemType.MORNING
                    plannedDuration /= 2.0
                }

                var current = offset
                // DayPlan receives the search point, the day index, the planned duration, the
                // calendar date and the period type.
                val day = DayPlan(searchInput, current, plannedDuration, trip.startDate.plusDays(current.toLong()), type)

                // offset is advanced before the query, so VisitQueries.queryVisits receives
                // current + 1, a one-based day number.
                offset = current + 1

                try {
                    VisitQueries.queryVisits(offset, dataSource).use { query ->

                        while (query != null && query.moveToNext()) {

                            val poi = Poi()

                            poi.rowId = CursorReader.readInt("_id", query)

                            poi.latitude = CursorReader.readDouble("ZA_ZLATITUDE", query)
                            poi.longitude = CursorReader.readDouble("ZA_ZLONGITUDE", query)

                            poi.categoryName = CursorReader.readString("ZCATEGORY_ZNAME", query)

                            poi.duration = CursorReader.readDouble("ZA_ZDURATION", query)
                            poi.periodType = CursorReader.readString("ZVISIT_ZPERIODTYPE", query)

                            // On an afternoon-only day, visits whose period type is not the
                            // afternoon id are skipped entirely: they are neither added to the day
                            // nor deleted.
                            if (type == TripItemType.AFTERNOON && poi.periodType != TripItemType.AFTERNOON.id.toString()) {
                                continue
                            }

                            poi.creatorId = CursorReader.readInt("ZVISIT_ZCREATORID", query)
                            poi.creatorType = CursorReader.readString("ZVISIT_ZCREATORTYPE", query)
                            poi.isLocal = CursorReader.readInt("ZVISIT_ZISLOCAL", query) == 1

                            // The first visit that has a location becomes the day's firstPoi.
                            if (day.firstPoi == null && poi.hasLocation()) {
                                day.firstPoi = poi
                            }

                            day.add(poi)


                            // Visits matching the user are deleted here and added back after the
                            // day is sorted, which reorders them. Other visits stay where they
                            // are.
                            if (poi.matches(travelItemDao)) {
                                VisitQueries.deleteVisit(poi.rowId, CursorReader.readInt("ZVISIT_ZDAYNUMBER", query), CursorReader.readInt("ZVISIT_ZPERIODTYPE", query), true, false, trip.pk, false, false, dataSource)
                            }

                        }

                        // The trip's update time is touched whenever the day's query returned any
                        // row, even if every row was skipped.
                        if (query != null && query.count > 0) {
                            Trip.touchUpdatedAt(trip.pk, dataSource)
                        }

                        day.sortVisits()
                        day.sortVisits()
                        day.splitPeriods()

                        // Each matching visit is appended at the end of its assigned period on day
                        // dayIndex + 1, in the order produced by sortVisits and splitPeriods.
                        for ((period, list) in day.periods) {
                            for (poi in list) {

                                if (poi.matches(travelItemDao)) {
                                    VisitQueries.addVisitAtEnd(poi.rowId, day.dayIndex + 1, period.id, trip.pk, false, dataSource)
                                }
                            }
                        }

                        // Trip.current is cleared after every day that completes without an
                        // exception.
                        Trip.current = null
                        // Current only advances once the day finished without an exception; the
                        // catch below moves offset on to the day after the failed one.
                        current = offset
                    }
                } catch (tx: Exception) {
                    // a failure while planning the day moves on to the next day
                    offset = day.dayIndex + 1
                }
            }

        }

        @JvmStatic
        fun checkState(expression: Boolean) {
            if (!expression) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        fun checkStateMessage(expression: Boolean, errorMessage: String?) {
            if (!expression) {
                // A null message becomes the text "null".
                throw IllegalStateException(errorMessage.toString())
            }
        }

        /**
         * Remove spaces, plus and minus signs and parentheses from a phone number
         *
         * @param phoneNumber the phone number to clean
         */
        @JvmStatic
        fun stripPhoneNumber(phoneNumber: String?): String {
            // Null becomes an empty string, and "+1 (555) 123-4567" becomes "15551234567". Dots,
            // slashes and all other characters are kept.
            return BfAppUtils.orDefault(phoneNumber, "").replace(" ", "").replace("+", "").replace("-", "").replace(")", "").replace("(", "")
        }

        /**
         * Closes the given [Closeable]. Suppresses any IOException.
         *
         * @param closeable the [Closeable] to close
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    // Only IOException is swallowed; runtime exceptions from close still
                    // propagate.
                    closeable.close()
                } catch (e: IOException) {
                }

            }
        }

        @JvmStatic
        fun getEndOffset(containerStart: Float, base: Float, offset: Float, containerEnd: Int): Float {
            // With a positive containerEnd, half the offset is added to base, so base 10 with
            // offset 6 gives 13. Otherwise containerStart is returned unchanged.
            return if (containerEnd > 0) base + offset / 2.0f else containerStart
        }

        /**
         * Attempt to write the contents of a raw resource into a specified File. This uses
         * {@link StrictMode} to allow disk writes during reading, rather than having to create a
         * new disk-thread to do this work.
         *
         * @return <code>true</code> if the raw resource was successfully copied to the file,
         * <code>false</code> otherwise.
         */
        @JvmStatic
        fun copyRawResourceToFile(outputFile: File, res: Resources, rawResId: Int): Boolean {
            var inputStream: InputStream? = null

            try {
                inputStream = res.openRawResource(rawResId)

                // The previous policy is saved here and restored in the inner finally, so the
                // relaxed disk-write rule does not outlast this copy on the calling thread.
                val oldPolicy = StrictMode.allowThreadDiskWrites()

                var outputStream: FileOutputStream? = null
                try {
                    // false opens the file for overwriting rather than appending, so an existing
                    // file is truncated.
                    outputStream = FileOutputStream(outputFile, false)

                    val buf = ByteArray(1024)
                    var len: Int

                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((inputStream.read(buf)).also { len = it } != -1) {
                        outputStream.write(buf, 0, len)
                    }

                    // Returning inside the try still runs both finally blocks, which close the
                    // output, restore the policy and close the input.
                    return true
                } catch (ie: IOException) {
                    // Something went wrong; let the caller know that we were not successful.
                    ie.message
                } finally {
                    closeQuietly(outputStream)
                    StrictMode.setThreadPolicy(oldPolicy)
                }

            } finally {
                closeQuietly(inputStream)
            }

            // Reached only after an IOException during the copy. A missing resource makes
            // openRawResource throw Resources.NotFoundException to the caller instead.
            return false
        }

        @JvmStatic
        fun copyUriToFileFromActivity(f: String, uri: Uri, ctx: FragmentActivity): Boolean {
            return try {
                // Unlike copyUriToFile, f is used as a full path rather than being resolved in the
                // pictures directory.
                ctx.contentResolver.openInputStream(uri).use { stream -> BfAppUtils.saveStream(stream, File(f)) }
            } catch (e: Exception) {
                false
            }

        }
    }
}
