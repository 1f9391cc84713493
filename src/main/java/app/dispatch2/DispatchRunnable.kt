/*
 * Runs follow-up work posted as one Runnable type: an integer kind picks a branch of a when, and
 * target and payload are cast to the types that branch expects. Several branches reach a map view
 * through different holders and add a list of annotations to it. Others update dialogs, pagers and
 * a carousel, cancel work, finish a scheduled job or pass on a cancellation. Fragment branches
 * first call GuideDataUtils.isFragmentGone and do nothing when it returns true. A kind with no
 * branch of its own, such as 3 or 5, falls into the final TripFragment branch.
 */
package app.dispatch2

import app.map2.MapViewFragment
import android.app.job.JobParameters
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.SparseArray
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.guide.util.GuideDataUtils
import app.location.worker.TravelHelper
import app.map.TravelSafetySkMapFragment
import app.media.ExecutorHub
import app.poi.AddPoiDialog
import app.poi.nearby.NearbyPoiFragment
import app.poi.nearby.ScrollRunnable
import app.poi2.MapAnnotation
import app.poi2.Trip
import app.poi.PoiRow
import app.poi2.GuideItem2
import app.trip.dates.TripDatesViewModelFactory
import app.journal3.DispatchTask
import trip.ui.PictureCarousel
import viewmodel.application.ApplicationViewModel
import app.sync2.TripUtils
import androidx.work.impl.WorkManagerImpl
import app.ui.fragments.FragmentLiveDataObserver
import app.util.MultiTaskRunner
import app.chat2.ConversationDialogFragment
import chat.ConversationDialog
import chatdata.ChatSnapshot
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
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
import java.util.UUID
import triplist.TripListState

/**
 * Runs one of several posted tasks, chosen by [kind], on [target] with [payload].
 */
class DispatchRunnable(
    val target: Any?,
    val payload: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Every branch casts target and payload with as, so a value of the wrong type throws
     * ClassCastException instead of being skipped; a null target fails the same way in every
     * branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val mapView = (target as MapViewFragment<*>).mapView as SKMapSurfaceViewIMap
                val animation = SKAnimationSettings.d
                // The element type of the list is not checked here; the list is handed to
                // addAnnotations as it is, along with the shared animation setting and true.
                mapView.addAnnotations(payload as ArrayList<*>, animation, true)
            }
            1 -> {
                // Same work as kind 0, but the map fragment is reached one step further, through
                // the target held by the BackgroundTask.
                val backgroundTask = target as BackgroundTask
                val holder = backgroundTask.target as MapViewFragment<*>
                val mapView1 = holder.mapView as SKMapSurfaceViewIMap
                val animation = SKAnimationSettings.d
                mapView1.addAnnotations(payload as ArrayList<*>, animation, true)
            }
            2 -> {
                val addPoiDialog = target as AddPoiDialog
                val pictureButton = addPoiDialog.pictureButton
                // Both views must exist before anything changes; if either is null the dialog is
                // left as it is.
                if (pictureButton != null) {
                    val pictureView = addPoiDialog.pictureView
                    if (pictureView != null) {
                        val bitmap = payload as Bitmap?
                        if (bitmap != null) {
                            pictureView.setVisibility(View.VISIBLE)
                            pictureButton.setVisibility(View.GONE)
                            // Wrapping the bitmap with the dialog's Resources lets the drawable
                            // take its density from them.
                            val drawable = BitmapDrawable(addPoiDialog.getResources(), bitmap)
                            pictureView.setBackground(drawable)
                        } else {
                            pictureView.setVisibility(View.GONE)
                            pictureButton.setVisibility(View.VISIBLE)
                        }
                    }
                }
            }
            4 -> {
                val mapFragment = target as MapViewFragment<*>
                val mapView = mapFragment.mapView as SKMapSurfaceViewIMap
                val mapAnnot = payload as MapAnnotation
                // Only the annotation's id is used, to raise that existing annotation above the
                // others.
                mapView.bringToFrontAnnotationWithID(mapAnnot.id)
            }
            7 -> {
                // Same annotation call as kind 0, reached through a TravelSafetySkMapFragment
                // instead.
                val frag = target as TravelSafetySkMapFragment
                val mapView = frag.mapView as SKMapSurfaceViewIMap
                val animation = SKAnimationSettings.d
                mapView.addAnnotations(payload as ArrayList<*>, animation, true)
            }
            8 -> {
                val dialog = target as PoiPagerFragment
                if (!GuideDataUtils.isFragmentGone(dialog)) {
                    val rows = payload as ArrayList<PoiRow>
                    // The transition is pushed to 1.0f only when exactly one row came back, it has
                    // no picture and it is the page now shown; a list of two rows skips this step.
                    if (rows.size == 1 && !rows[0].hasPicture && dialog.isCurrentItem(rows[0].id)) {
                        dialog.updateTransition(1.0f)
                    }
                    // The worker, the new view model and the date refresh run for any non-empty or
                    // empty row list, as long as the fragment is not gone.
                    TripUtils.enqueueTripWorker(dialog.poiId, dialog.getContext())
                    val newViewModel = TripDatesViewModelFactory.obtain(dialog.stateListener, dialog)
                    // The view model is stored on the fragment before refreshTripDates is called,
                    // so the fragment already holds it while the refresh runs.
                    dialog.transitionController = newViewModel
                    newViewModel.refreshTripDates(false, dialog.recentLocation, dialog.getArguments())
                }
            }
            9 -> {
                val carousel = target as PictureCarousel
                val items = payload as SparseArray<*>?
                if (items != null && items.size() > 1) {
                    val scroller = carousel.autoScroller
                    // The cancelled flag is cleared before posting so the scroller is not treated
                    // as stopped; it first runs after 10000 ms, which is 10 seconds.
                    scroller.cancelled = false
                    carousel.handler.postDelayed(scroller, 10000L)
                }
            }
            13 -> {
                val fragment = (target as FragmentLiveDataObserver).target as ConversationDialog
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val event = payload as ChatSnapshot
                    if (event.scrollToEnd) {
                        val rv = fragment.recyclerView
                        val adapter = fragment.messageAdapter
                        // The last index is the item count minus one; with 5 messages the list
                        // selects position 4.
                        val last = adapter.getItemCount() - 1
                        rv.setSelection(last)
                    }
                    // Whether or not it scrolled, the edit button is hidden and edit mode is ended
                    // if it was on.
                    fragment.editButton.setVisibility(View.GONE)
                    if (fragment.editing) {
                        fragment.setEditing(false)
                    }
                }
            }
            15 -> {
                val workManager = target as WorkManagerImpl
                val tripSyncDetailLiveData = payload as UUID
                // The UUID is passed on as its string form, not as the UUID object.
                val str = tripSyncDetailLiveData.toString()
                TravelHelper.cancelWork(workManager, str)
            }
            16 -> {
                // Written out in full because the imported DispatchTask is the one from
                // app.journal3; this branch then adds annotations as kind 0 does.
                val dispatchTask = target as app.tasks2.DispatchTask
                val holder = dispatchTask.target as MapViewFragment<*>
                val mapView = holder.mapView as SKMapSurfaceViewIMap
                val animation = SKAnimationSettings.d
                mapView.addAnnotations(payload as ArrayList<*>, animation, true)
            }
            17 -> {
                val service = target as JobInfoSchedulerService
                val job = payload as JobParameters
                // The false argument tells the job scheduler that this job does not need to be
                // rescheduled.
                service.jobFinished(job, false)
            }
            21 -> {
                // This is the app.journal3 DispatchTask imported above, and its own target holds
                // the nearby fragment.
                val owner = target as DispatchTask
                val nearbyFragment = owner.target as NearbyPoiFragment
                if (!GuideDataUtils.isFragmentGone(nearbyFragment)) {
                    val adapter = nearbyFragment.pagerAdapter
                    // The scroller is built around the same owner task and handed to submitList
                    // together with the new list.
                    val scroller = ScrollRunnable(owner, 1)
                    adapter.submitList(payload as ArrayList<GuideItem2>, scroller)
                }
            }
            22 -> {
                val dialog = (target as FragmentLiveDataObserver).target as ConversationDialogFragment
                if (!GuideDataUtils.isFragmentGone(dialog)) {
                    val event = payload as TourDetail
                    // Same steps as kind 13, but here the premium flag of a TourDetail decides
                    // whether the list jumps to its last item.
                    if (event.premium) {
                        val rv = dialog.recyclerView
                        val adapter = dialog.adapter
                        val last = adapter.getItemCount() - 1
                        rv.setSelection(last)
                    }
                    dialog.editButton.setVisibility(View.GONE)
                    if (dialog.isEditMode) {
                        dialog.setEditMode(false)
                    }
                }
            }
            25 -> {
                val fragment = target as ItineraryFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val tabs = fragment.pagerAdapter
                    // The count is read from the pager adapter before the payload is used, so it
                    // decides which of the two paths below runs.
                    val count = tabs.getItemCount()
                    // With at most one day the payload rows are ignored and an empty list is
                    // queued instead.
                    if (count <= 1) {
                        val guideState = fragment.applicationViewModelFactory
                        val empty = ArrayList<Any>()
                        val trip = guideState.get(false) as ApplicationViewModel
                        trip.enqueue(empty)
                    } else {
                        val guideState = fragment.applicationViewModelFactory
                        val res = fragment.trip
                        val trip = guideState.get(false) as ApplicationViewModel
                        val rows = payload as ArrayList<*>
                        // With more than one day, the view model, payload rows, trip and the
                        // values false and 20 go into a MultiTaskRunner, which runs through
                        // ExecutorHub.postOnEventThread and not inline here.
                        val delegate = MultiTaskRunner(trip, rows, res, false, 20)
                        ExecutorHub.postOnEventThread(delegate)
                    }
                    // The limit is written only when it differs from 1, so a pager already at 1 is
                    // left untouched.
                    if (fragment.viewPager.getOffscreenPageLimit() != 1) {
                        fragment.viewPager.setOffscreenPageLimit(1)
                    }
                    val res = fragment.trip
                    // A missing trip or a day number of 0 or less leaves the page as it is.
                    if (res != null && res.currentDayNumber > 0) {
                        val tabs = fragment.pagerAdapter
                        val vp = fragment.viewPager
                        val itemId = tabs.getItemId(vp.getCurrentItem())
                        val pos = fragment.trip.currentDayNumber
                        // Page ids are compared with the day number, and a mismatch moves to index
                        // day minus one without animation; day 3 on a page with id 2 moves to
                        // index 2.
                        if (itemId != pos.toLong()) {
                            val adjusted = pos - 1
                            fragment.viewPager.setCurrentItem(adjusted, false)
                        }
                    }
                    val vp = fragment.viewPager
                    val cb = fragment.refreshListener
                    // The refresh callback is registered only after the page changes above, so it
                    // is not called for them; it is added again each time this branch runs.
                    vp.registerOnPageChangeCallback(cb)
                }
            }
            26 -> {
                val fragment = target as ItineraryFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val viewModel = fragment.nearbyViewModel
                    val payload = payload as Trip
                    // The trip from the payload goes straight to the nearby view model when the
                    // itinerary fragment is still present.
                    viewModel.loadData(payload)
                }
            }
            28 -> {
                val taskGuard = target as java.util.concurrent.Future<*>
                // A cancellation is passed on only when the Future was already cancelled;
                // cancel(false) does not interrupt a task that is already running.
                if (taskGuard.isCancelled) {
                    val cancelToken = payload as com.google.common.util.concurrent.ListenableFuture<*>
                    cancelToken.cancel(false)
                }
            }
            else -> {
                // Any kind not handled above, whether 3, 5 or a value outside this range, ends up
                // here and needs a TripFragment target.
                val fragment = target as TripFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val bindingTabs = fragment.binding
                    if (bindingTabs != null) {
                        val pager = bindingTabs.pager as ViewPager2
                        val selection = payload as TripListState
                        // The pager moves only when the binding is present, and then it goes to
                        // the index held in the TripListState selection.
                        pager.setCurrentItem(selection.selection)
                    }
                }
            }
        }
    }

}
