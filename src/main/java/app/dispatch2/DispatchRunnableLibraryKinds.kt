package app.dispatch2

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import app.media.masking.MaskingConfig
import app.player.FrameEvent
import app.player.PlayerHolder
import app.player.VideoFrameEvent
import app.player.state.TripSync
import app.util2.ResultCallback
import app.util2.SurfaceRequest
import org.apache.commons.io.MultiCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import route.RouteHolder

/**
 * DispatchRunnable's kinds that hold copies of libraries' internals (a view's timing tags, progress
 * listeners, a release guard, a count handed to a callback, a route's map padding (its holder,
 * route.RouteHolder, and RouteFragment exist nowhere), media3's player events and spherical surface, CameraX-style render sessions
 * and their surfaces) and that nothing in the program makes, moved here unchanged from
 * DispatchRunnable.run. They call library members that no public method replaces, so this file stays on
 * the exclude list.
 */
class DispatchRunnableLibraryKinds(
    val target: Any?,
    val payload: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                val dialog = target as RouteHolder
                val routeObj = dialog.fragment
                val mapView = routeObj.mapView
                if (mapView != null && !GuideDataUtils.isFragmentGone(routeObj)) {
                    val height = mapView.getMeasuredHeight()
                    // Both padding arguments get the measured height floored at 80 plus 80. For
                    // example, an unmeasured view (0) gives 160 and a 600-pixel view gives 680.
                    val adjustedHeight = maxOf(height, 80) + 80
                    val aux = payload as List<*>
                    // The starting values lie outside any real latitude or longitude, so the first
                    // advice replaces them. With an empty list they are passed to the bounding box
                    // unchanged.
                    var bestLat = 10000.0
                    var worstLon = -1000.0
                    var bestLon = -10000.0
                    var worstLat = 10000.0
                    for (k in aux.indices) {
                        val bbox = (aux[k] as SKRouteAdvice).h
                        val loc = bbox.b
                        bestLat = minOf(bestLat, loc)
                        bestLon = maxOf(bestLon, loc)
                        val loc2 = bbox.a
                        worstLat = minOf(worstLat, loc2)
                        worstLon = maxOf(worstLon, loc2)
                    }
                    val northWest = SKCoordinate(bestLon, worstLat)
                    val southEast = SKCoordinate(bestLat, worstLon)
                    val bounds = SKBoundingBox(northWest, southEast)
                    routeObj.bounds = bounds
                    routeObj.fitBounds(bounds, adjustedHeight, adjustedHeight)
                }
            }
            5 -> {
                val player = target as MediaFiles
                val tagStart = player.tagStart
                val views = payload as Array<View>
                if (tagStart != -1) {
                    var idx = 0
                    while (idx < views.size) {
                        // Each view is stamped with a nanosecond timestamp under the start tag. A
                        // tag id of -1 turns that step off.
                        views[idx].setTag(player.tagStart, System.nanoTime())
                        idx += 1
                    }
                }
                val tagEnd = player.tagEnd
                if (tagEnd != -1) {
                    var idx = 0
                    while (idx < views.size) {
                        // The end tag is cleared on the same views, so a view never keeps a stale
                        // end value next to a new start stamp.
                        views[idx].setTag(tagEnd, null)
                        idx += 1
                    }
                }
            }
            6 -> {
                val listeners = (target as List<ProgressListener>)
                val event = payload as ProgressEvent
                for (listener in listeners) {
                    listener.onProgress(event.value)
                }
            }
            10 -> {
                val block = payload as Runnable
                val blocker = target as ReleaseGuard
                try {
                    block.run()
                } finally {
                    blocker.release()
                }
            }
            11 -> {
                val articleModel = target as ArticleModel
                val playerHolder = articleModel.playerHolder
                val player = playerHolder.player
                val tripSyncPayload = payload as TripSync
                // The trip sync is stored on the player before event 25 is dispatched, so handlers
                // already see the new value.
                player.tripSync = tripSyncPayload
                val frameEvent = VideoFrameEvent(tripSyncPayload)
                player.eventDispatcher.dispatch(25, frameEvent)
            }
            12 -> {
                val articleModel = target as ArticleModel
                val storeDelegate = payload as FrameEvent
                // Acquires and releases the event's monitor before dispatching.
                synchronized(storeDelegate) {}
                // The empty synchronized block waits until no other thread holds the event's
                // monitor, so writes made to it under that monitor are visible from here on.
                val holder = articleModel.playerHolder
                val player = holder.player
                val store = player.store
                val state = store.createKey(store.config.maskingConfig as MaskingConfig)
                store.dispatch(state, 1020, MultiCallback(state, storeDelegate))
            }
            14 -> {
                val player = target as SphericalGLSurfaceView
                val oldTexture = player.i
                val oldSurface = player.t
                val providerArg = payload as SurfaceTexture
                val newSurface = Surface(providerArg)
                player.i = providerArg
                player.t = newSurface
                for (provider in player.a as CopyOnWriteArrayList<PlayerHolder>) {
                    provider.player.setOutputSurface(newSurface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }
            18 -> {
                val callbackSurface = target as RenderSession
                val executor = callbackSurface.executor
                val dualCam = payload as CameraOutput
                val surface = dualCam.createSurface(executor, SurfaceCallback(callbackSurface, dualCam, 1))
                // The surface is kept in the map under its output so later work can find it by
                // that output. The last constructor argument (1 here, 2 in kind 24) is what
                // differs between the two sessions.
                callbackSurface.renderer.addTarget(surface)
                callbackSurface.surfaces.put(dualCam, surface)
            }
            19 -> {
                val renderSession = target as RenderSession
                renderSession.frameCount = renderSession.frameCount + 1
                val shaderHolder = renderSession.renderer
                // The renderer must be initialized and this must run on its GL thread before a
                // SurfaceTexture is created from its texture id.
                GlUtil.checkInitialized(shaderHolder.initialized, true)
                GlUtil.checkGlThread(shaderHolder.glThread)
                val texName = shaderHolder.textureId
                val imageTexture = SurfaceTexture(texName)
                val surfaceRequest = payload as SurfaceRequest
                val size = surfaceRequest.size
                // The default buffer size is set before the texture is wrapped in a Surface, so
                // the Surface starts with the requested size.
                imageTexture.setDefaultBufferSize(size.width, size.height)
                val imageSurface = Surface(imageTexture)
                val dispatchTask = SurfaceRequestTask(renderSession, surfaceRequest, 25)
                val executor = renderSession.executor
                surfaceRequest.register(executor, dispatchTask)
                val renderCallback = RenderCallback(renderSession, surfaceRequest, imageTexture, imageSurface)
                surfaceRequest.bind(imageSurface, executor, renderCallback)
                // The frame listener is attached last, after the request has been registered and
                // bound.
                imageTexture.setOnFrameAvailableListener(renderSession, renderSession.handler)
            }
            20 -> {
                val baseOutput = target as CameraOutput
                val dualSurface = payload as AtomicReference<*>
                // The reference is read when the task runs, not when it was posted, so the latest
                // stored consumer receives the result.
                val resultCallback = dualSurface.get() as SelectionConsumer
                resultCallback.accept(ResultCallback(baseOutput))
            }
            23 -> {
                val renderSession = target as RenderSession2
                renderSession.frameCount = renderSession.frameCount + 1
                val surfaceRequest = payload as SurfaceRequest
                val shaderHolder = renderSession.renderer
                GlUtil.checkInitialized(shaderHolder.initialized, true)
                GlUtil.checkGlThread(shaderHolder.glThread)
                val secondary = surfaceRequest.secondary
                val texName = if (secondary) shaderHolder.primaryTextureId else shaderHolder.secondaryTextureId
                val imageTexture = SurfaceTexture(texName)
                val size = surfaceRequest.size
                imageTexture.setDefaultBufferSize(size.width, size.height)
                val imageSurface = Surface(imageTexture)
                val renderCallback2 = RenderCallback2(renderSession, imageTexture, imageSurface)
                surfaceRequest.bind(imageSurface, renderSession.executor, renderCallback2)
                // Only the texture stored as secondaryTexture gets the frame-available listener.
                // The other one is stored without a listener.
                if (secondary) {
                    renderSession.primaryTexture = imageTexture
                } else {
                    renderSession.secondaryTexture = imageTexture
                    imageTexture.setOnFrameAvailableListener(renderSession, renderSession.handler)
                }
            }
            24 -> {
                val renderSession = target as RenderSession2
                val executor = renderSession.executor
                val surfaceRequest = payload as CameraOutput
                val surface = surfaceRequest.createSurface(executor, SurfaceCallback(renderSession, surfaceRequest, 2))
                renderSession.renderer.addTarget(surface)
                renderSession.surfaces.put(surfaceRequest, surface)
            }
            27 -> {
                val cities = target as app.main.CityLoader
                // The count is taken on the thread running this task, at run time.
                val count = cities.count()
                val callback = payload as CountCallback
                callback.accept(count)
            }
        }
    }
}
