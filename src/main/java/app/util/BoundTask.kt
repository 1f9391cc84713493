/*
 * Runs one of several unrelated jobs picked by an integer type, through one task class.
 * loadInBackground does the data work for the type (clipboard copy, saving an image, location
 * upload, role checks, journal and notification records). onRelease takes the value that
 * loadInBackground returns for the same type and acts on it: it updates views, completes a
 * worker's future or schedules work. The four untyped fields carry each type's arguments, and each
 * constructor places them in its own positional order. Type 2 starts a type 3 task from onRelease,
 * and that task finishes the same worker completer.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Build
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.Fragment
import app.account.UserPreferences
import app.api.ApiResponse
import app.api.TravelApi
import app.model2.TripStop as JournalEntry
import app.poi2.JournalQueries
import app.database.DatabaseHelper2
import app.dispatch3.CallbackHandler
import app.poi2.GuideDao
import androidx.work.ListenableWorker
import app.airport.FlightDialogFragment
import app.airport.FlightDetailsFragment as ContentFragment
import app.airport.LoadCompletionObserver
import app.airport.CarTripDialog
import app.airport.TransportDetailFragment
import app.nav.ActionCallback
import app.dialog2.JournalFragment
import app.util3.AppUtils as AppUtils3
import app.map3.ActionClickListener
import app.location4.LocationCheckStrategy
import app.location4.MultiModeLocationStrategy
import app.location4.TkLocationStrategy
import app.media.BasePlayer
import app.media.ExecutorHub
import data.notification.NotificationRecord
import app.guide.util.GuideDataUtils
import app.util4.AppUtils as TimeAppUtils
import app.util6.AppHelpers
import app.webdialog.WebViewDialog
import com.velbevik.dao.model.container.travel.TravelRole
import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.app.DownloadWorker
import java.io.File
import java.time.OffsetDateTime
import java.util.Objects
import org.json.JSONObject
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Background task whose work is chosen by [type]; [first] to [fourth] hold the arguments of that work.
 */
class BoundTask : BasePlayer {
    /**
     * Selects the branch in every override; the branches use values 0 to 9, while loadInBackground
     * sends 10 and any other value to its final branch.
     */
    val type: Int
    /**
     * The meaning of first to fourth depends on type, and each branch casts them, so a wrong
     * layout for a type fails with a ClassCastException when that branch runs.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(type: Int, second: String?, first: Any?, third: Any?, fourth: Any?) : super() {
        this.type = type
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * The fragment always lands in fourth, and type comes last here but first in the previous
     * constructor, so callers must match the exact positional order.
     */
    constructor(fragment: Fragment?, second: String?, first: Any?, third: Any?, type: Int) : super() {
        this.type = type
        this.fourth = fragment
        this.second = second
        this.first = first
        this.third = third
    }

    /**
     * Generic layout with fourth given first; onRelease of type 2 uses it to build the type 3 task
     * as (strategy, context, location, completer).
     */
    constructor(fourth: Any?, first: Any?, second: Any?, third: Any?, type: Int) : super() {
        this.type = type
        this.fourth = fourth
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Type 1 layout: context in first, image file name in second, bitmap in third and target path
     * in fourth.
     */
    constructor(second: String?, first: Context?, third: Bitmap?, fourth: String?) : super() {
        this.type = 1
        this.second = second
        this.first = first
        this.third = third
        this.fourth = fourth
    }

    /**
     * Type 4 layout: strategy in fourth, context in first, worker in second and completer in
     * third.
     */
    constructor(fourth: MultiModeLocationStrategy?, first: Context?, location: Location?, second: BaseWorker?, third: CallbackToFutureAdapter.Completer<*>?) : super() {
        this.type = 4
        this.fourth = fourth
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Type 6 layout: dialog in fourth, the view to reveal in first, JSON in third and URL in
     * second.
     */
    constructor(fourth: CarTripDialog?, first: View?, third: JSONObject?, second: String?) : super() {
        this.type = 6
        this.fourth = fourth
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Returns a per-type result whose shape onRelease relies on: Boolean for 0, 2, 4, 5, 6 and 8;
     * Int for 7; an entry for 9; a record for the final branch; null for 1 and 3.
     */
    override fun loadInBackground(): Any? {
        when (this.type) {
            0 -> {
                // Type 0 copies second to the clipboard held in third; a null manager or empty
                // text skips the copy.
                val clipboardManager = this.third as ClipboardManager?
                if (clipboardManager != null) {
                    val text = this.second as String?
                    if (!AppUtils.isEmpty(text)) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text))
                    }
                }
                // Type 0 returns true even when nothing was copied, so onRelease always re-enables
                // the view that onPrepareInternal disabled.
                return true
            }
            1 -> {
                // Type 1 marks the picture as synced and then writes the bitmap to disk.
                val dao = DatabaseHelper2.getInstance(this.first as Context?)
                val str = this.second as String
                // Names starting with a_chat_ skip the sync-flag update but are still written to
                // the file.
                if (!str.startsWith("a_chat_")) {
                    // Doubling single quotes keeps the name inside the SQL literal, e.g.
                    // O'Hare.jpg becomes O''Hare.jpg.
                    val escaped = str.replace("'", "''")
                    // Two statements update zpicture and zgraphic, and each changes only rows
                    // whose ZISSYNC is still 0.
                    dao.execSql("update zpicture set ZISSYNC=1 where  ZISSYNC = 0 AND ZIMAGEFILENAME='" + escaped + "'; update zgraphic set ZISSYNC=1 where " +
                            "ZISSYNC = 0 AND ZIMAGEFILENAME='" + escaped + "' ", null)
                }
                val bitmap = this.third as Bitmap?
                val str2 = this.fourth as String?
                if (str2 != null) {
                    try {
                        // An existing file is never overwritten; a null bitmap throws here and
                        // lands in the catch, which returns null.
                        if (bitmap!!.isRecycled || File(str2).exists()) {
                            return null
                        }
                        // A path with no parent directory throws on the non-null assertion and
                        // also returns null.
                        File(File(str2).parent!!).mkdirs()
                        File(str2).createNewFile()
                    } catch (e: Exception) {
                        return null
                    }
                    // A failed write leaves no partial image behind.
                    try {
                        // The format follows the lowercased suffix, so photo.PNG is saved as PNG
                        // and photo.jpg as JPEG, both at quality 100; any name ending in png, even
                        // without a dot, counts.
                        AppUtils.openOutputStream(str2).use { stream ->
                            bitmap.compress(if (str2.lowercase().endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                                    100, stream)
                        }
                    } catch (e: Exception) {
                        try {
                            File(str2).delete()
                        } catch (e2: Exception) {
                        }
                    }
                }
                // Type 1 returns null on every path, because onRelease has no branch for it.
                return null
            }
            2 -> {
                // Type 2 returns the strategy's isBlocked check; onRelease treats true or null as
                // done and false as a reason to upload.
                val context = (this.first as BaseWorker).applicationContext
                return (this.fourth as TkLocationStrategy).isBlocked(context)
            }
            3 -> {
                // Type 3 uploads the location only when online; every path still sets the
                // completer to success before returning.
                if (TimeAppUtils.isOnline(this.first as Context)) {
                    val context = this.first as Context
                    val location = this.second as Location?
                    if (LocationCheckStrategy.isInvalidLocation(location)) {
                        Objects.toString(location)
                    } else {
                        try {
                            // Location time is in milliseconds and is sent in whole seconds, e.g.
                            // 12345678 ms becomes 12345.
                            val response = TravelApi.sendLocation(location!!.latitude, location.longitude,
                                    location.accuracy, location.time / 1000L, context)
                            // Logs lw_o on success, lw_e_ plus the message on an API error, and
                            // lw_e_ plus the code for any other non-null response; a null response
                            // logs nothing.
                            if (ApiResponse.isOk(response)) {
                                LocationCheckStrategy.logLocationResponse(context, "lw_o")
                            } else if (ApiResponse.isError(response)) {
                                LocationCheckStrategy.logLocationResponse(context, "lw_e_" + response!!.errorMessage)
                                val message = response.errorMessage
                            } else if (response != null) {
                                LocationCheckStrategy.logLocationResponse(context, "lw_e_" + response.code)
                            }
                        } catch (e: Exception) {
                        } finally {
                            // Runs whether the call succeeds or throws, storing the current time;
                            // it is reached only when the device is online and the location is
                            // valid.
                            PrivatePrefs.getPrivatePrefs(context)
                                    .putLongPref(TimeAppUtils.now(), "tehthrw131ert1")
                        }
                    }
                }
                (this.third as CallbackToFutureAdapter.Completer<Any?>).set(ListenableWorker.Result.success())
                // The completer was set just above, so the worker future completes even when the
                // upload was skipped or failed.
                return null
            }
            4 -> {
                // Type 4 returns whether the multi-mode strategy started; onRelease completes the
                // worker only if it is still running.
                val started = (this.fourth as MultiModeLocationStrategy).execute(this.first as Context?)
                if (!started) {
                    val code = MultiModeLocationStrategy.lastCode
                }
                return started
            }
            5 -> {
                // Type 5 reads the main trip role from the database of the fragment's context.
                val role = com.bumptech.glide.TripHelper.getMainTripRole(DatabaseHelper2.getInstance((this.fourth as ContentFragment).context)).getName()
                // True only when the role equals one of the five listed role names, ignoring case;
                // any other role, empty text included, gives false.
                return if (!TravelRole.ROLE_TRAVELER.getName().equals(role, ignoreCase = true)
                        && !TravelRole.ROLE_TOUR_LEADER.getName()
                                .equals(role, ignoreCase = true)
                        && !TravelRole.ROLE_BOH_WATERMARK.getName()
                                .equals(role, ignoreCase = true)
                        && !TravelRole.ROLE_PRINCIPAL.getName()
                                .equals(role, ignoreCase = true)
                        && !TravelRole.ROLE_LEAD_TRAVELER.getName()
                                .equals(role, ignoreCase = true)) {
                    false
                } else {
                    true
                }
            }
            // Type 6 returns whether the main trip allows the action; onRelease reveals the view
            // only on true.
            6 -> return com.bumptech.glide.TripHelper.canActOnMainTrip(DatabaseHelper2.getInstance((this.fourth as CarTripDialog).context))
            7 -> {
                // Type 7 returns -1 when logged out, when there is no sync record or when the trip
                // file is locked, 2 when both guide tasks build successfully, and 1 otherwise.
                val fragment = this.fourth as FlightDialogFragment
                val database = DatabaseHelper2.getInstance(fragment.context)
                if (UserSession.isLoggedIn(fragment.context)) {
                    val status = com.bumptech.glide.TripHelper.getSyncRecord(-1, database)
                    if (status != null && !TravelRole.isLocked(status.tripFile)) {
                        val fileName = this.second as String?
                        if (!AppUtils.isEmpty(fileName) && GuideDao.allFlagsSet(fileName, false, true, false, database)) {
                            val otherFileName = this.first as String?
                            if (!AppUtils.isEmpty(otherFileName) && GuideDao.allFlagsSet(otherFileName, false, true, false, database)) {
                                // One handler is shared by both build calls.
                                val callback = CallbackHandler(this, 20)
                                val context = this.third as Context?
                                if (GuideDataUtils.buildPoiDownloadTask(fileName, false, -1, -1, true, false, false, true, false, false, callback,
                                                context).success) {
                                    // The second file is tried only after the first build
                                    // succeeds; any failure returns 1, and onRelease then enqueues
                                    // download work for the pair.
                                    val context1 = this.third as Context?
                                    if (GuideDataUtils.buildPoiDownloadTask(otherFileName, false, -1, -1, true, false, false, true, false, false,
                                                    callback, context1).success) {
                                        return 2
                                    }
                                }
                                return 1
                            }
                        }
                        return 1
                    }
                }
                return -1
            }
            // Type 8 is the same check as type 6, for the transport detail fragment.
            8 -> return com.bumptech.glide.TripHelper.canActOnMainTrip(DatabaseHelper2.getInstance((this.fourth as TransportDetailFragment).context))
            9 -> {
                // Type 9 updates a journal entry found by its image file name in second.
                val fragment = this.fourth as JournalFragment
                val database = fragment.getPreferences()
                // No match returns null, and onRelease then does nothing.
                val entry = JournalQueries.findEntryByImageFileName(this.second as String?, database)
                var result: Any? = null
                if (entry != null) {
                    // The date is replaced only when one is given, but the note is always replaced
                    // by third, even by null.
                    val offsetDateTime = this.first as OffsetDateTime?
                    if (offsetDateTime != null) {
                        entry.setCreatedAt(offsetDateTime)
                    }
                    val text = this.third as String?
                    entry.note = text
                    // The uuid is the key of the row update below; an entry with an empty uuid is
                    // changed only in memory but is still returned.
                    val localId = entry.uuid
                    val entryTime = entry.createdAt
                    val accessor = fragment.getPreferences()
                    if (!AppUtils.isEmpty(localId)) {
                        val contentValues = ContentValues()
                        // ZDATE holds an empty string when the entry has no time.
                        contentValues.put("ZTIME", TimeAppUtils.toEpoch(entryTime))
                        contentValues.put("ZDATE", if (entryTime == null) "" else entryTime.toLocalDate().format(DateTimeFormats.DATE))
                        contentValues.put("ztext", text)
                        // Resets ZISSYNC to 0, the opposite of the value type 1 writes, and stamps
                        // ZUPDATEDAT with the current time.
                        contentValues.put("ZISSYNC", 0)
                        contentValues.put("ZUPDATEDAT", TimeAppUtils.now())
                        // Matches the row by zidlocal against the entry's uuid.
                        accessor.update("ZJOURNALENTRY", "zidlocal = ? ", contentValues, arrayOf(localId))
                    }
                    result = entry
                }
                return result
            }
            else -> {
                // The final branch (type 10 and any unknown type) first deletes stored
                // notification rows with this sku, then returns a fresh record without inserting
                // it.
                val context = this.first as Context?
                val database = DatabaseHelper2.getInstance(context)
                val id = this.second as String?
                database.deleteRows("ZNOTIFICATION", "ZSKU = ?", arrayOf(id))
                // fourth is decoded before parsing; optInt gives voyageId 0 when voyage_id is
                // missing.
                val json = AppUtils.parseJson(UserPreferences.getInstance(context).decode(this.fourth as String?))
                val requestCode = ScheduleNotificationBroadcastReceiver.DEFAULT_VALUE
                val record = NotificationRecord()
                record.sku = id
                record.voyageId = json.optInt("voyage_id")
                record.userId = UserSession.getUserId(context)
                // Message and the full JSON are encoded again before being placed on the record.
                record.message = UserPreferences.getInstance(context).encodeString(this.third as String?)
                record.data = UserPreferences.getInstance(context).encodeString(json.toString())
                return record
            }
        }
    }

    /**
     * Consumes the result of loadInBackground for the same type; types 1, 3 and unknown values
     * fall into the empty branch.
     */
    override fun onRelease(data: Any?) {
        when (this.type) {
            // Only a true result re-enables the view and reports the copy through the callback in
            // fourth.
            0 -> {
                val success = data as Boolean?
                if (success != null && success) {
                    (this.first as View).isEnabled = true
                    (this.fourth as ActionCallback).onCopied()
                }
            }
            // Type 2 layout: worker in first, completer in second, location in third, strategy in
            // fourth.
            2 -> {
                val upToDate = data as Boolean?
                val worker = this.first as BaseWorker
                // Every path either sets the completer to success or hands it to the type 3 task,
                // which sets it.
                val running = worker.isRunning()
                val completer = this.second as CallbackToFutureAdapter.Completer<Any?>
                // Success without upload when the worker has stopped, the result is null or true,
                // or the device is offline.
                if (!running) {
                    completer.set(ListenableWorker.Result.success())
                } else if (upToDate == null) {
                    completer.set(ListenableWorker.Result.success())
                } else if (upToDate) {
                    completer.set(ListenableWorker.Result.success())
                } else {
                    // The new type 3 task gets the previous workFuture, and the value that
                    // replaceLoad returns becomes the new workFuture.
                    val strategy = this.fourth as TkLocationStrategy
                    val context = worker.applicationContext
                    if (!TimeAppUtils.isOnline(context)) {
                        completer.set(ListenableWorker.Result.success())
                    } else {
                        val location = this.third as Location?
                        strategy.workFuture = ExecutorHub.replaceLoad(BoundTask(strategy, context, location, completer, 3), strategy.workFuture)
                    }
                }
            }
            // Type 4 completes the worker with success only while it is still running, whatever
            // the start result was.
            4 -> {
                val started = data as Boolean?
                if ((this.second as BaseWorker).isRunning()) {
                    (this.third as CallbackToFutureAdapter.Completer<Any?>).set(ListenableWorker.Result.success())
                }
            }
            // Type 5 opens the web dialog whenever the fragment is still alive; a false or null
            // result opens it disabled with an empty URL.
            5 -> {
                val granted = data as Boolean?
                val fragment = this.fourth as ContentFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val json = this.first as JSONObject
                    val id = json.optInt("id")
                    val enabled = AppUtils.isTrue(granted)
                    // The check-in script is built from the JSON in first and the context in
                    // third, and only for an allowed role.
                    val url = if (AppUtils.isTrue(granted)) AppUtils3.buildAirlineCheckInScript(json, this.third as Context?) else ""
                    val manager = fragment.childFragmentManager
                    WebViewDialog.showUrlDialog(id, enabled, this.second as String?, url, manager)
                }
            }
            // Type 6 reveals the view only for a true result on a live fragment; false or null
            // leaves visibility unchanged.
            6 -> {
                val visible = data as Boolean?
                if (visible != null) {
                    val fragment = this.fourth as CarTripDialog
                    if (!GuideDataUtils.isFragmentGone(fragment) && visible) {
                        val view = this.first as View
                        view.visibility = View.VISIBLE
                        val url = this.second as String?
                        val json = this.third as JSONObject?
                        view.setOnClickListener(ActionClickListener(this, json, url, 5))
                    }
                }
            }
            // Type 7 acts only on status 1 (enqueue downloads) or 2 (enable guides); -1 does
            // nothing.
            7 -> {
                val status = data as Int?
                val fragment = this.fourth as FlightDialogFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    if (status == 1) {
                        val context = this.third as Context
                        // Nothing is enqueued while other work is pending.
                        if (!BaseWorker.hasPendingWork(context, true)) {
                            val fileName = this.second as String?
                            val fileNameEmpty = AppUtils.isEmpty(fileName)
                            // Two non-empty names are downloaded as a chain; otherwise one request
                            // carries the joined names.
                            val otherFileName = this.first as String?
                            if (!fileNameEmpty && !AppUtils.isEmpty(otherFileName)) {
                                // Both files are downloaded one after the other under one unique work name.
                                val firstData = DownloadWorker.buildInputData(fileName, -1, false, false, true)
                                val secondData = DownloadWorker.buildInputData(otherFileName, -1, false, false, true)
                                val defaultNetworkType = NetworkType.NOT_REQUIRED
                                val triggers = LinkedHashSet<Constraints.ContentUriTrigger>()
                                // Both chained requests require a connected network and use an
                                // empty content-URI trigger set.
                                val networkType = NetworkType.CONNECTED
                                val firstBuilder = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                                        .addTag(BaseWorker.createTag(2020, DownloadWorker::class.java))
                                val firstInput = firstData.build()
                                firstBuilder.setInputData(firstInput)
                                val sdkInt = Build.VERSION.SDK_INT
                                val firstTriggers = triggers.toSet()
                                val firstConstraints = Constraints(networkType, false, false, false, false, -1L, -1L, firstTriggers)
                                firstBuilder.setConstraints(firstConstraints)
                                val firstRequest = firstBuilder.build()
                                val secondBuilder = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                                        .addTag(BaseWorker.createTag(2020, DownloadWorker::class.java))
                                val secondInput = secondData.build()
                                secondBuilder.setInputData(secondInput)
                                val secondTriggers = triggers.toSet()
                                val secondConstraints = Constraints(networkType, false, false, false, false, -1L, -1L, secondTriggers)
                                secondBuilder.setConstraints(secondConstraints)
                                val secondRequest = secondBuilder.build()
                                // The unique name comes from both file names; with KEEP, an
                                // unfinished chain of the same name stays and this one is dropped,
                                // and the second request runs only after the first succeeds.
                                val continuation = WorkManager.getInstance(context)
                                        .beginUniqueWork(BaseWorker.createUniqueName(context, DownloadWorker::class.java, fileName + otherFileName),
                                                androidx.work.ExistingWorkPolicy.KEEP, firstRequest)
                                        .then(secondRequest)
                                continuation.enqueue()
                                // Observation is tied to the view lifecycle; mode 0 watches the
                                // whole chain.
                                continuation.workInfosLiveData.observe(fragment.viewLifecycleOwner, LoadCompletionObserver(fragment, fileName, otherFileName, 0))
                            } else {
                                val workManager = WorkManager.getInstance(context)
                                val workerClass = DownloadWorker::class.java
                                val workName = AppUtils.join(fileName, otherFileName)
                                val request: OneTimeWorkRequest = BaseWorker.buildWorkRequest(2020, true, workerClass,
                                        DownloadWorker.buildInputData(workName, -1, false, false, false))
                                WorkManager.getInstance(context)
                                        .enqueueUniqueWork(BaseWorker.createUniqueName(context, DownloadWorker::class.java, workName), androidx.work.ExistingWorkPolicy.KEEP, request)
                                // Mode 1 watches only this single request by its id.
                                workManager.getWorkInfoByIdLiveData(request.id).observe(fragment.viewLifecycleOwner, LoadCompletionObserver(fragment, fileName, otherFileName, 1))
                            }
                        }
                    } else if (status == 2) {
                        // Status 2 means both guide tasks were already built, so guides are
                        // enabled without any download.
                        fragment.setAirportGuidesEnabled(true)
                    }
                }
            }
            // Type 8 mirrors type 6, but the listener gets url before json and code 6.
            8 -> {
                val visible = data as Boolean?
                if (visible != null) {
                    val fragment = this.fourth as TransportDetailFragment
                    if (!GuideDataUtils.isFragmentGone(fragment) && visible) {
                        val view = this.first as View
                        view.visibility = View.VISIBLE
                        val url = this.second as String?
                        val json = this.third as JSONObject?
                        view.setOnClickListener(ActionClickListener(this, url, json, 6))
                    }
                }
            }
            // Type 9 refreshes the entry's group unless the fragment is gone, its state is saved,
            // or no entry was found.
            9 -> {
                val entry = data as JournalEntry?
                val fragment = this.fourth as JournalFragment
                if (!GuideDataUtils.isFragmentGone(fragment) && !fragment.isStateSaved && entry != null) {
                    // The group is found by the entry's sourcePath; a missing group skips the
                    // refresh.
                    val group = JournalQueries.findGroup(entry.sourcePath, fragment.getPreferences())
                    if (group != null) {
                        fragment.onValueChanged(group.idLocal, false)
                    }
                }
            }
            // Type 10 hands a non-null record to the scheduler with the context in first.
            10 -> {
                val record = data as NotificationRecord?
                if (record != null) {
                    AppHelpers.schedule(record, this.first as Context)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Type 0 disables its view before the copy; onRelease enables it again once the copy returns
     * true.
     */
    override fun onPrepareInternal() {
        when (this.type) {
            0 -> {
                (this.first as View).isEnabled = false
            }
            else -> {
            }
        }
    }
}
