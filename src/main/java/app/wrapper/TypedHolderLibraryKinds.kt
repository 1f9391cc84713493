package app.wrapper

// The first commit's TypedHolder.kt held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.
// The map track overlay (kind 4, drawTrack) is the one that draws a trip's track, but it doesn't compile back into
// TypedHolder: TrackPoint, PixelOffset and Mercator exist nowhere.

// first commit, lines 5-21:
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

// first commit, lines 165-442:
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

