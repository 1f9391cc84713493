/*
 * Bundles many small posted actions into one Runnable, where the integer kind picks the action and
 * target is the object it acts on. run casts target to the type that the kind expects and calls
 * into it, and a kind with no matching branch does nothing. Most activity kinds first check
 * isFinishing, and the splash fragment kind checks GuideDataUtils.isFragmentGone, so a closing
 * screen is left untouched. The kind and the target's type must agree when the instance is made.
 */
package app.dispatch

import android.view.View

import androidx.activity.ComponentActivity
import androidx.media3.ui.PlayerView

import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.velbevik.view.GuideAdsActivity
import com.velbevik.view.itinerary.ItineraryActivity
import com.velbevik.view.itinerary.map.ItineraryMapActivity
import com.velbevik.view.poi.BaseBrowsePoiActivity
import com.velbevik.view.splashscreen.SplashScreenFragment
import com.velbevik.view.web.BaseWebViewActivity

import app.journal.ActionTask
import app.map2.MapViewFragment
import app.account.UserPreferences
import app.sync2.TripUtils
import app.guide.util.GuideDataUtils
import app.cached.AdManager
import app.cached.AdRequester

/** Runs one of several posted actions on [target]; [kind] selects which one. */
class TaskDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // A target of the wrong type throws ClassCastException. The library kinds that nothing
        // makes stand in TaskDispatcherLibraryKinds.
        when (kind) {
            4 -> (target as ComponentActivity).invalidateMenu()
            // Passing true lets the future's running thread be interrupted, not just marked
            // cancelled.
            9 -> (target as com.google.common.util.concurrent.ListenableFuture<*>).cancel(true)
            13 -> (target as PlayerView).invalidate()
            14 -> (target as MapViewFragment<*>).showLoading(false)
            17 -> (target as ListenerRegistration).remove()
            18 -> TransactionRunner.b(target as TransactionRunner)
            // Kinds 20 and 23 share this logic: the KY_AUTO_CLOSE extra, defaulting to false,
            // decides between closing the screen and going on to the itinerary.
            20 -> {
                val activity = target as GuideAdsActivity
                if (!activity.isFinishing) {
                    if (activity.intent.getBooleanExtra("KY_AUTO_CLOSE", false)) {
                        activity.finish()
                    } else {
                        ItineraryActivity.startItinerary(activity, true)
                    }
                }
            }
            // Enqueues the trip worker using the int preference read under poiKey, then fetches
            // the AdManager view model, observes its requester with the activity's dataObserver,
            // and stores the view model in poiStore.
            21 -> {
                val activity = target as BaseBrowsePoiActivity
                if (!activity.isFinishing) {
                    val poiKey = activity.poiKey
                    val ctx = activity.applicationContext
                    TripUtils.enqueueTripWorker(UserPreferences.getInstance(ctx).getIntPref(0, poiKey), ctx)
                    val config = activity.dataObserver
                    val adTag = AdManager::class.java
                    val adsViewModel = GuideDataUtils.getViewModelForActivity(adTag, activity) as AdManager
                    (adsViewModel.get(true) as AdRequester).observe(activity, config)
                    AdManager.loadIfAbsent(activity)
                    activity.poiStore = adsViewModel
                }
            }
            22 -> {
                // Here target is an ActionTask that wraps the activity, not the activity itself.
                val eventListener = (target as ActionTask).target as BaseBrowsePoiActivity
                if (!eventListener.isFinishing) {
                    // A null viewPager skips all setup; the page limit is only written when it is
                    // not already 1, and the callback is registered either way.
                    if (eventListener.viewPager != null) {
                        if (eventListener.viewPager!!.offscreenPageLimit != 1) {
                            eventListener.viewPager!!.offscreenPageLimit = 1
                        }
                        eventListener.viewPager!!.registerOnPageChangeCallback(eventListener.pageChangeCallback)
                    }
                }
            }
            23 -> {
                val activity = target as BaseWebViewActivity
                if (!activity.isFinishing) {
                    if (activity.intent.getBooleanExtra("KY_AUTO_CLOSE", false)) {
                        activity.finish()
                    } else {
                        ItineraryActivity.startItinerary(activity, true)
                    }
                }
            }
            26 -> {
                val activity = target as ItineraryMapActivity
                if (!activity.isFinishing) {
                    // On page 0 the adapter is refreshed in place; from any other page the pager
                    // is sent back to page 0 instead, and the callback is registered in both
                    // cases.
                    if (activity.viewPager.currentItem == 0) {
                        activity.pagerAdapter.notifyDataSetChanged()
                    } else {
                        activity.viewPager.setCurrentItem(0)
                    }
                    activity.viewPager.registerOnPageChangeCallback(activity.pageChangeCallback)
                }
            }
            27 -> {
                val fragment = target as SplashScreenFragment
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    // A null progress view is skipped; INVISIBLE hides it while keeping its layout
                    // space.
                    fragment.waitingProgressView?.visibility = View.INVISIBLE
                }
            }
        }
    }
}
