package app.wrapper

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.BaseBundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Trace
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import androidx.camera.core.impl.i1_2
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.s0
import androidx.recyclerview.widget.RecyclerView

import com.ceag.app.R
import com.velbevik.dao.model.container.travel.TravelRole
import com.velbevik.view.BaseActivity
import com.velbevik.view.BaseNotificationActivity
import com.velbevik.view.GuideContainerSplashScreenActivity
import com.velbevik.view.travel.trip.activity.TripActivity
import com.zentatec.ngx.SKCoordinate

import app.async.PendingResult
import app.async.ResultSink
import app.callbacks.DocumentClickListener
import app.camera.CameraComponent
import app.camera.CaptureCallbackAdapter
import app.camera.CodecConfiguration
import app.camerathread.CameraThread
import chat.ConversationDialog
import app.checks.Checks
import app.codec.AsyncBufferEnqueuer
import app.codec.BufferEnqueuer
import app.codec.CodecAdapterFactory
import app.codec.CodecInfo
import app.codec.HandlerThreadSupplier
import app.common.DeviceInfo
import app.common.HandlerCallback
import app.common.InstallReferrerClient
import app.core.CodecListener
import app.core.ScheduledTask
import app.documents.DocumentCallback
import app.executor.TaskExecutor
import app.feedscreen.FeedItemController
import app.feedui.FeedItemHolder
import app.futures.ResultCallback
import app.geo.Mercator
import app.graphics.TransformMatrix
import app.guide.util.GuideDataUtils
import app.helpers.CallbackExecutor
import app.helpers.ViewHelper
import app.imagemenu.ToggleTouchListener
import app.installreferrer.ReferrerServiceConnection
import travel.guide.adapter.GuideRecyclerAdapter
import app.locks.WriteLock
import app.mapmodel.PixelOffset
import app.mapmodel.TrackPoint
import app.mediaformat.MimeTypeUtil
import app.mediaformat.TrackFormat
import app.playback.MessageTarget
import app.pools.MultiHolder
import app.referrer.InstallReferrerResult
import app.riskalert.RiskAlertDialog
import app.tasks.BackgroundTask
import app.sql.SqlFormat
import app.upselling.UpsellingDialog
import app.util.AppUtils
import app.workmanager.WorkProcessor
import app.workmanager.WorkSpecId
import app.workrunnables.StopWorkRunnable

import io.branch.referral.BranchLogger
import io.branch.referral.Defines

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean

/** Holds up to two values whose meaning depends on [kind]. */
class TypedHolder : BackgroundTask, ResultCallback<Void?>, CodecAdapterFactory {
    /**
     * Each constructor fixes kind and decides what primary and secondary hold. Calling a method
     * meant for another kind fails with a cast exception.
     */
    val kind: Int
    var primary: Any? = null
    var secondary: Any? = null

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        secondary = value
    }

    constructor(value: Any?, other: Any?, kind: Int) {
        this.kind = kind
        secondary = value
        primary = other
    }

    /**
     * The flag only selects this overload. Unlike the constructor above, value goes into primary
     * here.
     */
    constructor(value: Any?, other: Any?, flag: Boolean, kind: Int) {
        this.kind = kind
        primary = value
        secondary = other
    }

    /**
     * The listeners get index 1 for the "on" button and 0 for the "off" button.
     */
    constructor(toggleOn: ToggleButton, toggleOff: ToggleButton) {
        kind = 11
        primary = toggleOn
        secondary = toggleOff
        toggleOn.setOnTouchListener(ToggleTouchListener(this, null, 1))
        toggleOff.setOnTouchListener(ToggleTouchListener(this, null, 0))
    }

    constructor() {
        kind = 13
        primary = HashMap<String, WriteLock>()
        secondary = MultiHolder(11)
    }

    constructor(view: View, fragmentCallbacks: DocumentCallback) {
        kind = 0
        // The document row starts hidden.
        primary = view.findViewById<View>(R.id.visitDocumentRow).apply {
            visibility = View.GONE
        }

        val rv = view.findViewById<RecyclerView>(R.id.visitDocumentRV)
        ViewHelper.setupRecyclerView(rv, false, 36, rv.context)
        val h = DocumentClickListener(fragmentCallbacks, 2)

        secondary = GuideRecyclerAdapter(h, 8).also { adapter ->
            rv.adapter = adapter
        }
    }

    constructor(session: CameraCaptureSession, thread: CameraThread) {
        kind = 7
        primary = session
        secondary = thread
    }

    constructor(list: List<*>) {
        kind = 4
        Path()
        Path()
        secondary = Paint().apply {
            setStrokeWidth(15.0f)
            setStyle(Paint.Style.STROKE)
            setStrokeJoin(Paint.Join.ROUND)
            setStrokeCap(Paint.Cap.ROUND)
            setAntiAlias(true)
            setAlpha(110)
        }
        // The list is copied, so later changes to the caller's list are not drawn. drawTrack locks
        // this same list, so any other access should also synchronize on it.
        val points: List<Any?> = Collections.synchronizedList(ArrayList(list))
        primary = points
    }

    constructor(processor: WorkProcessor, workTaskExecutor: TaskExecutor) {
        kind = 16
        primary = processor
        secondary = workTaskExecutor
    }

    constructor(context: Context) {
        kind = 2
        primary = context
    }

    /**
     * The supplier with index 0 feeds the adapter's callback thread. The supplier with index 1
     * feeds the async enqueuer in createAdapter.
     */
    constructor(trackType: Int) {
        kind = 12
        val first = HandlerThreadSupplier(trackType, 0)
        val second = HandlerThreadSupplier(trackType, 1)
        primary = first
        secondary = second
    }

    constructor(activity: GuideContainerSplashScreenActivity) {
        kind = 10
        primary = activity
        // The splash view is built on first access, so splashScreenView creates it on its first
        // call.
        secondary = lazy(s0(this, 7))
    }

    constructor(component: CameraComponent) {
        kind = 5
        secondary = component
        primary = null
    }

    constructor(target: MessageTarget, looper: Looper) {
        kind = 1
        secondary = target
        // Messages are handled on the given looper through HandlerCallback.
        primary = Handler(looper, HandlerCallback(this, 1))
    }

    /**
     * Sets the cancelled flag before cancelling the future with interruption, then clears primary.
     * A second call therefore does nothing.
     */
    fun cancelTimer() {
        primary = primary?.let {
            it as ScheduledTask
            (it.cancelled as AtomicBoolean).set(true)
            (it.future as ScheduledFuture<*>).cancel(true)
            null
        }
    }

    @Throws(CameraAccessException::class)
    fun captureBurst(
        requests: ArrayList<CaptureRequest>, executor: CallbackExecutor?,
        callback: CameraCaptureSession.CaptureCallback?
    ): Int {
        val s = CaptureCallbackAdapter(executor, callback)
        // Capture callbacks are wrapped so they reach the caller's executor, while the session
        // itself posts to the camera thread's handler.
        return (primary as CameraCaptureSession).captureBurst(
            requests, s, (secondary as CameraThread).handler
        )
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): i1_2 {
        val codecName = (configuration.codecInfo as CodecInfo).name
        var adapter: i1_2? = null
        var codec: MediaCodec? = null
        try {
            Trace.beginSection("createCodec:$codecName")
            codec = MediaCodec.createByCodecName(codecName)
            val format = configuration.format as TrackFormat
            val sdkInt = DeviceInfo.SDK_INT
            val enqueuer: BufferEnqueuer
            val flags: Int
            // Below API 34 every codec gets the async enqueuer with flags 0. On API 34 only video
            // codecs take the MultiHolder path with flags 4, and from API 35 all codecs do. So on
            // SDK 34 audio gets 0 and video gets 4.
            if (sdkInt < 34 || sdkInt < 35 && !MimeTypeUtil.isVideo(format.sampleMimeType)) {
                enqueuer = AsyncBufferEnqueuer(codec, (secondary as HandlerThreadSupplier).get() as HandlerThread)
                flags = 0
            } else {
                enqueuer = MultiHolder(codec, 10)
                flags = 4
            }
            adapter = i1_2(
                codec, (primary as HandlerThreadSupplier).get() as HandlerThread, enqueuer,
                configuration.listener as CodecListener?
            )
            Trace.endSection()
            val surface = configuration.surface as Surface?
            val configureFlags =
                if (surface == null && (configuration.codecInfo as CodecInfo).supportsDetachedSurface && sdkInt >= 35) flags or 8 else flags
            i1_2.v(
                adapter, configuration.mediaFormat as MediaFormat?, surface,
                configuration.crypto as MediaCrypto?, configureFlags
            )
            return adapter
        } catch (e: Exception) {
            // Until the adapter exists, the raw codec is the only thing to release. Once the
            // adapter is built it wraps the codec, so it is released instead. The exception is
            // always rethrown.
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * Adds the splash view to the root of the content view. That root must be a ViewGroup, or
     * nothing is added.
     */
    fun addSplashView() {
        (primary as GuideContainerSplashScreenActivity).run {
            (findViewById<ViewGroup>(android.R.id.content).rootView as? ViewGroup)?.addView(
                (secondary as Lazy<*>).value as ViewGroup
            )
        }
    }

    fun drawTrack(zoom: Byte, canvas: Canvas, offset: PixelOffset) {
        val points = primary as List<*>
        // With fewer than two points nothing is drawn.
        synchronized(points) {
            if (points.size >= 2) {
                val path = Path()
                path.reset()
                val moveOnly: Int
                if (points.size > 0) {
                    val coordinate: SKCoordinate = points[0] as TrackPoint
                    val latitude = coordinate.b
                    path.moveTo(
                        (Mercator.longitudeToPixelX(coordinate.a, zoom) - offset.x).toFloat(),
                        (Mercator.latitudeToPixelY(latitude, zoom) - offset.y).toFloat()
                    )
                    moveOnly = 0
                } else {
                    moveOnly = 1
                }
                val iterator = points.iterator()
                while (iterator.hasNext()) {
                    // Null entries are skipped, not drawn.
                    val coordinate: SKCoordinate? = iterator.next() as TrackPoint?
                    if (coordinate != null) {
                        val latitude = coordinate.b
                        // Points are projected at the given zoom and shifted by the view offset. A
                        // point at pixel 1000 with an offset of 400 draws at 600.
                        val x = (Mercator.longitudeToPixelX(coordinate.a, zoom) - offset.x).toFloat()
                        val y = (Mercator.latitudeToPixelY(latitude, zoom) - offset.y).toFloat()
                        if (moveOnly != 0) {
                            path.moveTo(x, y)
                            continue
                        }
                        path.lineTo(x, y)
                    }
                }
                (secondary as Paint).setARGB(100, 255, 0, 0)
                (secondary as Paint).setAlpha(120)
                canvas.drawPath(path, secondary as Paint)
                return
            }
        }
    }

    fun splashIconView(): View {
        return (splashScreenView().findViewById<View>(R.id.splashscreen_icon_view))
    }

    fun splashScreenView(): ViewGroup = (secondary as Lazy<*>).value as ViewGroup

    /**
     * A response code of 0 is the only case that reads referrer details. Any other code, or any
     * failure while reading, resumes with null. Either way the continuation resumes once and the
     * connection is torn down.
     */
    fun onReferrerSetupFinished(responseCode: Int) {
        BranchLogger.f("Caught getGooglePlayStoreReferrerDetails onInstallReferrerSetupFinished response code: $responseCode")
        val client = secondary as InstallReferrerClient
        val continuation: ResultSink = primary as PendingResult
        if (responseCode == 0) {
            var result: InstallReferrerResult?
            try {
                val bundle: BaseBundle = client.getInstallReferrer().bundle
                val key = Defines.Jsonkey.Google_Play_Store.getKey()
                // Both timestamps are read in seconds, as the bundle keys state.
                val installBeginSeconds = bundle.getLong("install_begin_timestamp_seconds")
                val referrer = bundle.getString("install_referrer")
                val clickSeconds = bundle.getLong("referrer_click_timestamp_seconds")
                result = InstallReferrerResult(key, referrer, installBeginSeconds, true, clickSeconds)
            } catch (e: Exception) {
                BranchLogger.f("Caught getGooglePlayStoreReferrerDetails installReferrer exception: $e")
                result = null
            }
            continuation.resume(result)
        } else {
            continuation.resume(null)
        }
        // State 3 is set before unbinding, and connection and service are cleared afterwards
        // whatever the response code.
        client.state = 3
        val connection = client.connection as ReferrerServiceConnection?
        if (connection != null) {
            (client.context as Context).unbindService(connection)
            client.connection = null
        }
        client.service = null
    }

    /**
     * The locks are reference counted. Each release lowers interestedThreads under this object's
     * monitor, and the map entry is removed only when the count reaches 0. Releasing a key that is
     * not in the map, or whose count is below 1, fails a check.
     */
    fun releaseLock(safeKey: String) {
        val lock: WriteLock?
        synchronized(this) {
            lock = (primary as HashMap<String, WriteLock?>)[safeKey]
            Checks.checkNotNull(lock, "Argument must not be null")
            val interestedThreads = lock!!.interestedThreads
            check(interestedThreads >= 1) { "Cannot release a lock that is not held, safeKey: $safeKey, interestedThreads: " + lock!!.interestedThreads }
            lock!!.interestedThreads = interestedThreads - 1
            if (lock!!.interestedThreads == 0) {
                val removed: WriteLock? = (primary as HashMap<String, WriteLock?>).remove(safeKey)
                // The entry removed must be the same lock that was counted down. Otherwise the map
                // and the counts disagree.
                check(removed == lock) {
                    ("Removed the wrong lock, expected to remove: " + lock
                            + ", but actually removed: " + removed + ", safeKey: " + safeKey)
                }
                val pool = secondary as MultiHolder
                // At most 10 spare locks are kept for reuse. Any extra removed lock is dropped.
                synchronized(pool.deque as ArrayDeque<*>) {
                    // the pool keeps at most 10 spare locks
                    if ((pool.deque as ArrayDeque<WriteLock?>).size < 10) {
                        (pool.deque as ArrayDeque<WriteLock?>).offer(removed)
                    }
                }
            }
        }
        // Unlocking happens after leaving the map monitor, so the caller must still hold this
        // lock.
        lock!!.lock.unlock()
    }

    /**
     * Returns true only when clicks are not locked and no branch below handled the item type.
     * Every handled type returns false, so no background work runs for it.
     */
    override fun onPreExecute(): Boolean {
        val item = (secondary as FeedItemHolder).item
        val fragment = (primary as FeedItemController).fragment
        val locked = fragment.clickLocked
        var needsBackgroundWork = false
        if (!locked) {
            var alert = ""
            if (!AppUtils.isEmpty("") && "" == item.type) {
                val upsellingData = item.toUpsellingData() ?: return needsBackgroundWork
                UpsellingDialog.show(upsellingData, fragment.fragmentManager())
            } else {
                if ("flight_online_checkin" == item.type) {
                    val jsonData = item.getJSONData()
                    if (jsonData != null) {
                        val voyageId = jsonData.optInt("voyage_id")
                        val transportId = jsonData.optInt("transport_id")
                        com.bumptech.glide.e_2.n1(voyageId, fragment.activity as BaseActivity?, transportId)
                    }
                    return needsBackgroundWork
                }
                if ("risk_alert" == item.type) {
                    val jsonData = item.getJSONData()
                    if (jsonData != null) {
                        RiskAlertDialog.show(jsonData.toString(), fragment.fragmentManager(), fragment.context)
                    }
                    return needsBackgroundWork
                }
                if ("voyage" == item.type) {
                    val travelId = item.getTravelId()
                    GuideDataUtils.openTravel(travelId, fragment.activity, TravelRole.ROLE_TRAVELER)
                    return needsBackgroundWork
                }
                if ("agent_chat" == item.type) {
                    // For "12_group_345" the parts are "12" and "345", and 345 is passed on
                    // through AppUtils.toInt. An id without the separator opens nothing.
                    val parts = item.getThreadId().split("_group_").dropLastWhile { it.isEmpty() }
                    if (parts.size < 2) {
                        return needsBackgroundWork
                    }
                    ConversationDialog.show(
                        AppUtils.toInt(parts[1]),
                        fragment.activity is TripActivity,
                        item.getTravelId(),
                        fragment.fragmentManager()
                    )
                    return needsBackgroundWork
                }
                if ("contextual_notification" == item.type) {
                    val jsonNotificationData = item.getJSONNotificationData()
                    if (jsonNotificationData != null) {
                        val intent = Intent()
                        try {
                            val jsonData = item.getJSONData()
                            if (jsonData != null) {
                                // getString throws when "alert" is absent, and then the extra is
                                // sent with an empty alert.
                                alert = jsonData.getString("alert")
                            }
                        } catch (ignored: JSONException) {
                            // the alert text stays empty
                        }
                        BaseNotificationActivity.onShowScheduleNotification(
                            intent.putExtra("BCD_2", alert),
                            jsonNotificationData,
                            fragment.activity
                        )
                    }
                    return needsBackgroundWork
                }
                if ("default" == item.type) {
                    val dataUrl = item.getDataUrl()
                    if (!AppUtils.isEmpty(dataUrl)) {
                        // An empty data URL opens nothing, but the click still counts as handled.
                        AppUtils.openUrl(dataUrl, -1, true, false, false, false, fragment.activity)
                    }
                    return needsBackgroundWork
                }
            }
            needsBackgroundWork = true
        }
        return needsBackgroundWork
    }

    /**
     * Does nothing when the splash view has no ViewGroup parent.
     */
    fun removeSplashView() {
        (splashScreenView().parent as? ViewGroup)?.removeView(splashScreenView())
    }

    /**
     * The two buttons are always set to opposite states.
     */
    fun setToggleChecked(z: Boolean) {
        (primary as ToggleButton).isChecked = z
        (secondary as ToggleButton).isChecked = !z
    }

    /**
     * Adds the card's own content padding to the requested padding. Left 8 with content padding 4
     * gives 12.
     */
    fun setCardPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = secondary as CardView
        cardView.d.set(left, top, right, bottom)
        val contentPadding: Rect = cardView.c
        CardView.b(
            cardView,
            left + contentPadding.left,
            top + contentPadding.top,
            right + contentPadding.right,
            bottom + contentPadding.bottom
        )
    }

    @Throws(CameraAccessException::class)
    fun startRepeatingRequest(
        request: CaptureRequest, executor: CallbackExecutor?,
        callback: CameraCaptureSession.CaptureCallback?
    ): Int {
        val s = CaptureCallbackAdapter(executor, callback)
        // The repeating request uses the same callback wrapping and camera handler as
        // captureBurst.
        return (primary as CameraCaptureSession).setRepeatingRequest(
            request, s, (secondary as CameraThread).handler
        )
    }

    override fun onFailure(e: Throwable?) {
        // Any failure of the future is treated as a broken state and rethrown.
        throw IllegalStateException("Future should never fail. Did it get completed by GC?", e)
    }

    /**
     * Both the surface and its texture are released once the future succeeds.
     */
    override fun onSuccess(o: Void?) {
        (primary as Surface).release()
        (secondary as SurfaceTexture).release()
    }

    fun stopWork(workSpecId: WorkSpecId, reason: Int) {
        // The stop is queued on the task executor's thread, not run on the caller's thread.
        val runnable = StopWorkRunnable(primary as WorkProcessor, workSpecId, false, reason)
        (secondary as TaskExecutor).executeOnTaskThread(runnable)
    }

    override fun onPostExecute(o: Any?): Boolean {
        val output = o as JSONObject?
        val suggestion = (secondary as FeedItemHolder).item
        val h2: Fragment = (primary as FeedItemController).fragment
        // Shows the result only when the fragment is available, the fetch returned an object, and
        // the item is a train or flight. Always returns false.
        if (!GuideDataUtils.isUnavailable(h2)
                && output != null && ("train" == suggestion.type || "flight" == suggestion.type)
        ) {
            com.bumptech.glide.e_2.o1(
                output.toString(), output.optString(
                    "transport_type"
                ),
                suggestion.getTransportId(), h2.childFragmentManager, h2.context
            )
        }
        return false
    }

    /**
     * Only train and flight items fetch data. Every other type yields null, which onPostExecute
     * ignores.
     */
    override fun doInBackground(): Any? {
        val item = (secondary as FeedItemHolder).item
        val controller = primary as FeedItemController
        val result: JSONObject?
        if ("train" != item.type && "flight" != item.type) {
            result = null
        } else {
            val transportId = item.getTransportId()
            val travelId = item.getTravelId()
            result = com.bumptech.glide.e_2.d0(transportId, controller.fragment.activity, travelId)
        }
        return result
    }

    override fun toString(): String {
        when (kind) {
            15 -> {
                val matrix = primary as TransformMatrix?
                var s = "[ "
                if (matrix != null) {
                    // Lists the nine matrix values in order. With no matrix the value list stays
                    // empty.
                    for (i in 0 until 9) {
                        s = SqlFormat.builderOf(s).append((primary as TransformMatrix).values[i]).append(" ").toString()
                    }
                }
                return com.google.android.gms.maps.model.a_2.u(s, "] ").append(primary as TransformMatrix?).toString()
            }

            else -> return super.toString()
        }
    }

    override fun onCancelled() {}
}
