package app.dispatch

import android.view.View

import androidx.activity.ComponentActivity
import androidx.media3.ui.PlayerView

import app.util2.ProxyHolder
import app.util2.ListenerHolder

import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.velbevik.view.GuideAdsActivity
import com.velbevik.view.itinerary.ItineraryActivity
import com.velbevik.view.itinerary.map.ItineraryMapActivity
import com.velbevik.view.poi.BaseBrowsePoiActivity
import com.velbevik.view.splashscreen.SplashScreenFragment
import com.velbevik.view.web.BaseWebViewActivity

import rpc.ResponseHolder

import transport.PendingCall
import transport.StreamStateHolder

import app.tasks.DropdownDelegate
import app.tasks.AutoCompleteHelper
import app.support.ResultFutureHolder
import app.journal.ActionTask
import app.map2.MapViewFragment
import app.account.UserPreferences
import app.sync2.TripUtils
import panel.OpenStateHandler
import app.ui.dispatch.TaggedHandler
import panel.PanelState
import panel.SlidingPanel
import common.ProxyTarget
import resource.ResourceHandle
import app.guide.util.GuideDataUtils
import app.cached.AdManager
import app.cached.AdRequester

/** Runs one of several posted actions on [target]; [kind] selects which one. */
class TaskDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Any kind outside 0..28 is treated as a PendingCall. A target of the wrong type throws
        // ClassCastException.
        when (kind) {
            1 -> (target as DropdownDelegate).updateIcon(true)
            2 -> {
                val delegate = target as AutoCompleteHelper
                // The popup state is read once, so the checked state and the popupShowing flag
                // always agree.
                val dropDownShowing = delegate.autoCompleteView.isPopupShowing
                delegate.setChecked(dropDownShowing)
                delegate.popupShowing = dropDownShowing
            }
            4 -> (target as ComponentActivity).invalidateMenu()
            7 -> {
                val handler = target as OpenStateHandler
                // State is checked again when the post actually runs. If the panel has left
                // PENDING_OPEN since then, the open is dropped.
                if (handler.panel.state == PanelState.PENDING_OPEN) {
                    handler.panel.tryOpen(false)
                }
            }
            8 -> {
                val handler = target as TaggedHandler
                // onOpened fires only if the panel is still OPENED when this runs, so it cannot
                // fire after the panel has closed.
                if ((handler.owner as SlidingPanel).state == PanelState.OPENED) {
                    (handler.owner as SlidingPanel).onOpened()
                }
            }
            9 -> (target as com.google.common.util.concurrent.ListenableFuture<*>).cancel(true)
            13 -> (target as PlayerView).invalidate()
            14 -> (target as MapViewFragment<*>).showLoading(false)
            15 -> {
                val bookCache = target as ResultFutureHolder
                val future = bookCache.completer
                // The completer gets a null result once and is then cleared, so a repeated run
                // cannot complete it twice.
                if (future != null) {
                    future.b(null)
                    bookCache.completer = null
                }
            }
            16 -> (target as ListenerHolder).notifyChanged()
            17 -> (target as ListenerRegistration).remove()
            18 -> TransactionRunner.b(target as TransactionRunner)
            20 -> {
                val activity = target as GuideAdsActivity
                if (!activity.isFinishing) {
                    // KY_AUTO_CLOSE defaults to false. When it is true, the activity only closes.
                    // Otherwise the itinerary screen is started.
                    if (activity.intent.getBooleanExtra("KY_AUTO_CLOSE", false)) {
                        activity.finish()
                    } else {
                        ItineraryActivity.startItinerary(activity, true)
                    }
                }
            }
            21 -> {
                val activity = target as BaseBrowsePoiActivity
                // Posted work can run after finishing has begun. In that case the run is skipped.
                if (!activity.isFinishing) {
                    val poiKey = activity.poiKey
                    val ctx = activity.applicationContext
                    // Trip data is updated first. The ad request is then made before load, and the
                    // manager is stored last.
                    TripUtils.update(UserPreferences.getInstance(ctx).getIntPref(0, poiKey), ctx)
                    val config = activity.dataObserver
                    val adTag = AdManager::class.java
                    val adsViewModel = GuideDataUtils.getViewModelForActivity(adTag, activity) as AdManager
                    (adsViewModel.get(true) as AdRequester).observe(activity, config)
                    AdManager.loadIfAbsent(activity)
                    activity.poiStore = adsViewModel
                }
            }
            22 -> {
                val eventListener = (target as ActionTask).target as BaseBrowsePoiActivity
                if (!eventListener.isFinishing) {
                    if (eventListener.viewPager != null) {
                        // The limit is written only when it differs from 1.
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
            24 -> {
                (target as ProxyHolder).delegate as ProxyTarget
            }
            25 -> (target as ResourceHandle).release()
            26 -> {
                val activity = target as ItineraryMapActivity
                if (!activity.isFinishing) {
                    // Already on page 0, the adapter is refreshed. Otherwise the pager moves back
                    // to the first page. Either way, the callback is registered afterwards.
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
                    // INVISIBLE keeps the view's layout space. A missing view or a gone fragment
                    // is skipped.
                    fragment.waitingProgressView?.visibility = View.INVISIBLE
                }
            }
            28 -> {
                val holder = target as StreamStateHolder
                val context = holder.handle
                // The handle is cancelled only if its task has neither been cancelled nor started.
                // pending is cleared in every case, including when there is no handle.
                if (context != null) {
                    val ctx = context.task as ResponseHolder
                    if (!ctx.cancelled && !ctx.started) {
                        context.cancel()
                    }
                }
                holder.pending = null
            }
            else -> (target as PendingCall).fire()
        }
    }
}
