package app.dispatch2

import app.map2.MapViewFragment
import android.app.job.JobParameters
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.util.SparseArray
import android.view.Surface
import android.view.View
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.viewpager2.widget.ViewPager2
import app.guide.util.GuideDataUtils
import app.location.worker.TravelHelper
import app.map.TravelSafetySkMapFragment
import app.media.ExecutorHub
import app.media.masking.MaskingConfig
import app.player.FrameEvent
import app.player.PlayerHolder
import app.player.VideoFrameEvent
import app.player.state.TripSync
import app.poi.AddPoiDialog
import app.poi.nearby.NearbyPoiFragment
import app.poi.nearby.ScrollRunnable
import app.poi2.MapAnnotation
import app.poi2.Trip
import app.sync2.TripUtils
import androidx.work.impl.WorkManagerImpl
import app.ui.fragments.FragmentLiveDataObserver
import app.util.MultiTaskRunner
import app.util2.ResultCallback
import app.util2.SurfaceRequest
import app.chat2.ConversationDialogFragment
import chat.ConversationDialog
import chatdata.ChatSnapshot
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.util.concurrent.h0_2
import com.velbevik.async.BackgroundTask
import com.velbevik.map.SKMapSurfaceViewIMap
import com.velbevik.view.itinerary.ItineraryFragment
import com.velbevik.view.poi.items.pager.PoiPagerFragment
import com.velbevik.view.travel.trip.fragment.TripFragment
import com.zentatec.ngx.SKCoordinate
import com.zentatec.ngx.map.SKAnimationSettings
import com.zentatec.ngx.map.SKBoundingBox
import com.zentatec.ngx.routing.SKRouteAdvice
import models.TourDetail
import org.apache.commons.io.m_2
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import triplist.TripListState

/**
 * Runs one of several posted tasks, chosen by [kind], on [target] with [payload].
 */
class DispatchRunnable(
    val target: Any?,
    val payload: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        // Every branch casts target and payload without checks. A kind paired with the wrong
        // objects throws ClassCastException instead of being skipped.
        when (kind) {
            0 -> {
                val mapView = (target as MapViewFragment).mapView as SKMapSurfaceViewIMap
                val animation = SKAnimationSettings.d
                mapView.addAnnotations(payload as ArrayList<*>, animation, true)
            }
            1 -> {
                val backgroundTask = target as BackgroundTask
                val holder = backgroundTask.target as MapViewFragment
                val mapView1 = holder.mapView as SKMapSurfaceViewIMap
                val animation = SKAnimationSettings.d
                mapView1.addAnnotations(payload as ArrayList<*>, animation, true)
            }
            2 -> {
                val addPoiDialog = target as AddPoiDialog
                val pictureButton = addPoiDialog.pictureButton
                if (pictureButton != null) {
                    val pictureView = addPoiDialog.pictureView
                    if (pictureView != null) {
                        // A null bitmap shows the button and hides the picture. If either view is
                        // null, nothing changes.
                        val bitmap = payload as Bitmap?
                        if (bitmap != null) {
                            pictureView.setVisibility(View.VISIBLE)
                            pictureButton.setVisibility(View.GONE)
                            val drawable = BitmapDrawable(addPoiDialog.getResources(), bitmap)
                            pictureView.setBackground(drawable)
                        } else {
                            pictureView.setVisibility(View.GONE)
                            pictureButton.setVisibility(View.VISIBLE)
                        }
                    }
                }
            }
            3 -> {
                val dialog = target as RouteHolder
                val routeObj = dialog.route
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
            4 -> {
                val mapFragment = target as MapFragment
                val mapView = mapFragment.mapView as SKMapSurfaceViewIMap
                val mapAnnot = payload as MapAnnotation
                mapView.bringToFrontAnnotationWithID(mapAnnot.id)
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
            7 -> {
                val frag = target as TravelSafetySkMapFragment
                val mapView = frag.mapView as SKMapSurfaceViewIMap
                val animation = SKAnimationSettings.d
                mapView.addAnnotations(payload as ArrayList<*>, animation, true)
            }
            8 -> {
                val dialog = target as PoiPagerFragment
                if (!GuideDataUtils.isFragmentGone(dialog)) {
                    val rows = payload as ArrayList<PoiRow>
                    // The full transition is applied only when the list has exactly one visible
                    // row and that row is the current item.
                    if (rows.size == 1 && !rows[0].hidden && dialog.isCurrentItem(rows[0].poiId)) {
                        dialog.updateTransition(1.0f)
                    }
                    TripUtils.enqueueTripWorker(dialog.poiId, dialog.getContext())
                    val newViewModel = TripDatesViewModelFactory.obtain(dialog.stateListener, dialog)
                    dialog.transitionController = newViewModel
                    newViewModel.refreshTripDates(false, dialog.lastLocation, dialog.getArguments())
                }
            }
            9 -> {
                val carousel = target as PictureCarousel
                val items = payload as SparseArray<*>?
                if (items != null && items.size() > 1) {
                    val scroller = carousel.autoScroller
                    // The cancelled flag is reset before posting, so the scroller runs after the
                    // 10000 ms (10 s) delay.
                    scroller.cancelled = false
                    carousel.handler.postDelayed(scroller, 10000L)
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
                store.dispatch(state, 1020, m_2(state, storeDelegate))
            }
            13 -> {
                val fragment = (target as FragmentLiveDataObserver).target as ConversationDialog
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val event = payload as ChatSnapshot
                    if (event.scrollToEnd) {
                        val rv = fragment.recyclerView
                        val adapter = fragment.messageAdapter
                        // An empty adapter gives -1 here.
                        val last = adapter.getItemCount() - 1
                        rv.setSelection(last)
                    }
                    fragment.editButton.setVisibility(View.GONE)
                    if (fragment.editing) {
                        fragment.setEditing(false)
                    }
                }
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
            15 -> {
                val workManager = target as WorkManagerImpl
                val tripSyncDetailLiveData = payload as UUID
                // The work is cancelled by the string form of the UUID.
                val str = tripSyncDetailLiveData.toString()
                TravelHelper.cancelWork(workManager, str)
            }
            16 -> {
                val dispatchTask = target as app.tasks2.DispatchTask
                val holder = dispatchTask.target as TaskMapHolder
                val mapView = holder.mapView as SKMapSurfaceViewIMap
                val animation = SKAnimationSettings.d
                mapView.addAnnotations(payload as ArrayList<*>, animation, true)
            }
            17 -> {
                val service = target as JobInfoSchedulerService
                val job = payload as JobParameters
                // Passing false to jobFinished tells the scheduler not to reschedule this job.
                service.jobFinished(job, false)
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
            21 -> {
                val owner = target as DispatchTask
                val nearbyFragment = owner.target as NearbyPoiFragment
                if (!GuideDataUtils.isFragmentGone(nearbyFragment)) {
                    val adapter = nearbyFragment.pagerAdapter
                    val scroller = ScrollRunnable(owner, 1)
                    adapter.submitList(payload as ArrayList<PoiRow>, scroller)
                }
            }
            22 -> {
                val dialog = (target as FragmentLiveDataObserver).target as ConversationDialogFragment
                if (!GuideDataUtils.isFragmentGone(dialog)) {
                    val event = payload as TourDetail
                    if (event.premium) {
                        val rv = dialog.recyclerView
                        val adapter = dialog.adapter
                        // An empty adapter gives -1 here.
                        val last = adapter.getItemCount() - 1
                        rv.setSelection(last)
                    }
                    dialog.editButton.setVisibility(View.GONE)
                    if (dialog.isEditMode) {
                        dialog.setEditMode(false)
                    }
                }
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
            25 -> {
                val fragment = target as ItineraryFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val tabs = fragment.tabsAdapter
                    val count = tabs.getItemCount()
                    // With at most one tab the payload rows are ignored and an empty list is
                    // queued instead.
                    if (count <= 1) {
                        val guideState = fragment.guideViewModel
                        val empty = ArrayList<Any>()
                        val trip = guideState.get(false) as GuideListViewModel
                        trip.enqueue(empty)
                    } else {
                        val guideState = fragment.guideViewModel
                        val res = fragment.currentTrip
                        val trip = guideState.get(false) as ApplicationViewModel
                        val rows = payload as ArrayList<*>
                        val delegate = MultiTaskRunner(trip, rows, res, false, 20)
                        ExecutorHub.postOnEventThread(delegate)
                    }
                    // The limit is written only when it differs, which avoids resetting an already
                    // correct pager.
                    if (fragment.viewPager.getOffscreenPageLimit() != 1) {
                        fragment.viewPager.setOffscreenPageLimit(1)
                    }
                    val res = fragment.currentTrip
                    if (res != null && res.position > 0) {
                        val tabs = fragment.tabsAdapter
                        val vp = fragment.viewPager
                        val itemId = tabs.getItemId(vp.getCurrentItem())
                        // Trip positions start at 1 while pager items start at 0. For example,
                        // position 3 selects item 2. The jump happens only when the current page's
                        // item id differs from the position.
                        val pos = fragment.currentTrip.position
                        if (itemId != pos.toLong()) {
                            val adjusted = pos - 1
                            fragment.viewPager.setCurrentItem(adjusted, false)
                        }
                    }
                    val vp = fragment.viewPager
                    val cb = fragment.refreshListener
                    // The refresh listener is registered after paging and selection are settled.
                    vp.registerOnPageChangeCallback(cb)
                }
            }
            26 -> {
                val fragment = target as ItineraryFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val viewModel = fragment.nearbyViewModel
                    // This local shadows the constructor's payload within this branch.
                    val payload = payload as Trip
                    viewModel.update(payload)
                }
            }
            27 -> {
                val cities = target as app.main.CityLoader
                // The count is taken on the thread running this task, at run time.
                val count = cities.count()
                val callback = payload as CountCallback
                callback.accept(count)
            }
            28 -> {
                val taskGuard = target as h0_2
                // The cancellation is passed on only when taskGuard is already cancelled.
                // Otherwise the payload is left untouched.
                if (taskGuard.isCancelled) {
                    val cancelToken = payload as com.google.common.util.concurrent.ListenableFuture<*>
                    cancelToken.cancel(false)
                }
            }
            else -> {
                // Any kind outside 0 to 28 lands here, so an unknown kind is treated as a tab
                // selection on a TripFragment.
                val fragment = target as TripFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val bindingTabs = fragment.binding
                    if (bindingTabs != null) {
                        val pager = bindingTabs.pager as ViewPager2
                        val selection = payload as TripListState
                        pager.setCurrentItem(selection.selection)
                    }
                }
            }
        }
    }

}
