package app.ui3

import a2.DispatchRunnable
import a2.WindowInsetsCompat
import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.location.Geocoder
import android.os.Handler
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.OverScroller
import androidx.appcompat.widget.w1_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.AppSettings
import app.util.AppUtils
import app.util.DeviceInfo
import app.util2.RequestFactory
import app.image.ImageRef
import com.ceag.app.R
import com.google.android.material.navigation.NavigationView
import com.google.android.material.navigationrail.NavigationRailView
import com.velbevik.view.component.ChatBubbleImageView
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.travel.menu.floating.TripMenuActivity
import app.webdialog.TaskCompletionHandler
import app.util3.EventJsonBuilder
import app.util4.DateTimeUtils
import f4.PaddingValues
import fx.ActionRunnable
import app.ui.callback.PostAction
import g9.ContextInstance
import g9.ValueProvider
import app.nav.NavigationHelper
import h4.AudioEventDispatcher
import app.observer.TypedObserver
import app.poi2.DataSource
import app.list.ActivityItem
import app.sync2.TripUtils
import la.InsetsListener
import la.LayoutUtils
import la.ResultCallback
import la.TextHelper
import la.TypefaceCallback
import permission.NotificationPromptCallback
import app.api.DocumentApi
import app.api.MessagingHelper
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuModel
import menu.MenuPopup
import menu.PopupMenuInfo
import app.command.ActionCallback
import n3.MediaLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.guide.util.AppPaths
import app.guide.util.LifecycleUtils
import app.remote.ApiEndpoints
import app.remote.CacheCleaner
import app.remote.ImageUrls
import app.support2.ErrorMessages
import app.support2.UiHelper
import q1.EdgeInsets
import q7.HandlerExecutor
import q7.NetworkRequest
import q7.NetworkResponse
import app.tours.SuggestedTourViewHolder
import ra.StateListener
import rf.EventEditorDialog
import app.viewer.NoRendererDocumentFragment
import su.AccommodationFragment
import t3.AudioRenderer
import t3.EventRunnable
import tm.ItineraryItemHolder
import app.api.ApiResponse
import app.database.ImageLoaderView
import app.imagemenu.ImageCallback
import app.events.Analytics
import java.io.IOException
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * The kinds of CallbackDispatcher that nothing in the program makes: library code the shrinker merged
 * in (a cascading menu's hover callbacks, a navigation view's menu callback, a rail's insets, a text
 * helper's font callback, an audio sink's error, a provider of the package name, a request queue's
 * response delivery) and callbacks whose hosts no screen creates (an activity list's upload, picture
 * holders). Kept here as they were; this file stays out of the build (exclude-list.txt).
 * The program's kinds (cancelLoad's 0, 1, 2, 5 and the default, onImageRecycled's 2) don't compile back into
 * CallbackDispatcher: PhotoHolder, PhotoDetailHolder, RuleUtils, app.database.ImageLoaderView and
 * tm.ItineraryItemHolder exist nowhere.
 */
class CallbackDispatcherLibraryKinds(var target: Any?, val kind: Int) : ImageCallback, ValueProvider,
    TypefaceCallback, StateListener, w1_2, MenuCallback, InsetsListener, ActionCallback {

    constructor(
        handler: Handler
    ) : this(null, 20) {
        this.target = HandlerExecutor(handler, 0)
    }

    /**
     * Only callbacks posted with this menu as token are removed, which means the delayed action
     * queued by a.
     */
    override fun j(menu: MenuModel, item: MenuEntry): Unit {
        (target as MenuPopup).handler.removeCallbacksAndMessages(menu)
    }

    fun logAudioSinkError(error: Exception) {
        MediaLog.error("Audio sink error", error)
        val eventDispatcher: AudioEventDispatcher = (target as AudioRenderer).eventDispatcher
        val handler = eventDispatcher.handler
        // Without a handler the error is only logged, and no event is dispatched.
        if (handler != null) {
            handler.post(EventRunnable(eventDispatcher, error, 4))
        }
    }

    override fun get(): Any {
        val packageName = ((target as ContextInstance).value as Context).packageName
        // get must never return null, so a null package name fails here with an exception instead.
        if (packageName == null) {
            throw NullPointerException(
                "Cannot return null from a non-@Nullable @Provides method"
            )
        }
        return packageName
    }

    override fun createTask(): Any? {
        when (kind) {
        }
        return null
    }

    override fun onImageRecycled() {
        when (kind) {
            2 -> {
                val binding: RuleUtils = target as RuleUtils
                // In Android view visibility, 8 is GONE and 0 is VISIBLE. On a recycled image the
                // text label gives way to the image.
                binding.iconLabel.setVisibility(8)
                binding.iconImage.setVisibility(0)
            }
        }
    }

    override fun isReady(): Boolean {
        when (kind) {
        }
        return false
    }

    override fun applyTypeface(tf: Typeface?) {
        val textReader: TextHelper = target as TextHelper
        if (textReader.updateTypeface(tf)) {
            textReader.recalculate(false)
        }
    }

    override fun a(menu: MenuModel, item: MenuEntry) {
        val posterHelper: MenuPopup = (target as MenuPopup)
        // A null token removes every pending callback on this handler, including delayed actions
        // for other menus.
        posterHelper.handler.removeCallbacksAndMessages(null)
        val listAdapter = posterHelper.showingMenus
        val size = listAdapter.size
        var i = 0
        // This looks up the showing menu that owns the selection. When the menu is not showing,
        // nothing is posted.
        while (i < size && menu !== (listAdapter.get(i) as PopupMenuInfo).menu) {
            i++
        }
        if (i >= size) {
            return
        }
        // The action is posted with the menu as its token, so j can cancel this one 200 ms delay
        // without touching other menus. It also receives the next showing menu, or null when this
        // menu is the last.
        posterHelper.handler.postAtTime(
            ActionRunnable(this,
                if (i + 1 < listAdapter.size) listAdapter.get(i + 1) as PopupMenuInfo else null, item,
                menu, 6),
            menu,
            SystemClock.uptimeMillis() + 200
        )
    }

    override fun onItemRemoved(menu: MenuModel) {}

    override fun onIdle() {}

    override fun handleMenuSelection(menu: MenuModel, menuItem: MenuItem): Boolean {
        val navigationView: NavigationView = target as NavigationView
        return false
    }

    override fun cancelLoad(): Boolean {
        when (kind) {
            0 -> {
                val binding: PhotoHolder = target as PhotoHolder
                binding.imageView.cancelLoading()
                val dVar: ImageLoaderView = binding.imageView
                dVar.setLoadState(0)
                dVar.setFallbackImage(2131231008)
                return false
            }
            1 -> {
                val binding2: PhotoDetailHolder = target as PhotoDetailHolder
                binding2.imageView.cancelLoading()
                val dVar2: ImageLoaderView = binding2.imageView
                dVar2.setLoadState(0)
                dVar2.setFallbackImage(2131231008)
                return false
            }
            2 -> {
                val binding3: RuleUtils = target as RuleUtils
                binding3.iconLabel.setVisibility(0)
                // The label shows a text icon for the vehicle type in place of the image that
                // failed to load.
                binding3.iconLabel.text = AppUtils.getVehicleIconCode(binding3.vehicle.type)
                binding3.iconImage.setVisibility(8)
                return false
            }
            5 -> {
                val tripMenuActivity: TripMenuActivity = target as TripMenuActivity
                val imageView: ImageLoaderView = tripMenuActivity.presenter.imageView as ImageLoaderView
                imageView.setLoadState(0)
                imageView.setFallbackImage(2131231256)
                return false
            }
            else -> {
                val holder: ItineraryItemHolder = target as ItineraryItemHolder
                holder.imageView.cancelLoading()
                val dVar4: ImageLoaderView = holder.imageView
                dVar4.setLoadState(0)
                dVar4.setFallbackImage(2131231008)
                return false
            }
        }
    }

    override fun handleResult(obj: Any?): Boolean {
        when (kind) {
        }
        return false
    }

    override fun reset() {
        when (kind) {
        }
    }

    override fun applyWindowInsets(
        view: View,
        windowInsetsCompat: WindowInsetsCompat,
        relativePadding: PaddingValues
    ): WindowInsetsCompat {
        val insets: EdgeInsets =
            windowInsetsCompat.a.f(7)
        val railView: NavigationRailView = target as NavigationRailView
        // Each side falls back to the view's fitsSystemWindows when not set explicitly
        if (railView.i ?: railView.fitsSystemWindows) {
            relativePadding.top += insets.top
        }
        if (railView.t ?: railView.fitsSystemWindows) {
            relativePadding.bottom += insets.bottom
        }
        if (railView.x ?: railView.fitsSystemWindows) {
            // The start side takes the right inset in right-to-left layouts and the left inset
            // otherwise. The end padding is never changed here.
            relativePadding.start += if (LayoutUtils.isRtl(view)) insets.right else insets.left
        }
        val start: Int = relativePadding.start
        val top: Int = relativePadding.top
        val end: Int = relativePadding.end
        val bottom: Int = relativePadding.bottom
        // The padding is built from the relative values passed in plus any insets added above,
        // then applied as start and end rather than left and right.
        view.setPaddingRelative(start, top, end, bottom)
        // The insets are returned unchanged.
        return windowInsetsCompat
    }

    fun enqueueRequest(
        request: NetworkRequest,
        response: NetworkResponse,
        action: PostAction
    ) {
        // The request is marked delivered and tagged before its result is handed to the
        // handler-backed executor.
        request.markDelivered()
        request.addMarker("post-response")
        (target as HandlerExecutor).execute(
            DispatchRunnable(
                request,
                response,
                action,
                9
            )
        )
    }
}
