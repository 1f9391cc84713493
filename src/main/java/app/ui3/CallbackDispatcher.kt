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
 * Shared callback implementation; [kind] selects which behaviour applies to [target].
 */
class CallbackDispatcher : ImageCallback, Callback, ValueProvider, TypefaceCallback, StateListener, w1_2,
    MenuCallback, InsetsListener, ActionCallback, NotificationPromptCallback {

    /**
     * Each method casts target to the type its kind expects. A target of another type throws
     * ClassCastException.
     */
    var target: Any? = null
    val kind: Int

    constructor(
        kind: Int
    ) {
        this.kind = kind
    }

    constructor(
        target: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.target = target
    }

    constructor(context: Context) {
        this.kind = 6
        this.target = OverScroller(context)
    }

    constructor(id: Int, source: String, application: Application) {
        this.kind = 11
        this.target = createStaticMapSource(id, source, application)
    }

    constructor(view: View) {
        this.kind = 16
        // This throws if photoIV is not a ChatBubbleImageView.
        val photoView: ImageView = view.findViewById<View>(R.id.photoIV) as ChatBubbleImageView
        this.target = photoView
        val context: Context = view.context
        // Limit the photo to a share of the screen size
        photoView.maxHeight = (DeviceInfo.getInstance(context).screenHeight * 0.6).toInt()
        photoView.maxWidth = (DeviceInfo.getInstance(context).screenWidth * 0.8).toInt()
    }

    constructor(group: ViewGroup) {
        this.kind = 10
        this.target = group.overlay
    }

    constructor(
        handler: Handler
    ) {
        this.kind = 20
        this.target = HandlerExecutor(handler, 0)
    }

    constructor(enabled: Boolean, view: View,
                fragment: Fragment) {
        this.kind = 4
        this.target = TypedObserver(this, 4)
        val appSettings: AppSettings = AppSettings.getInstance(view.context.applicationContext)
        // The view starts as GONE (8).
        view.setVisibility(8)
    }

    constructor(produceNewData: Function1<*, *>) {
        this.kind = 22
        target = produceNewData
    }

    /**
     * Only callbacks posted with this menu as token are removed, which means the delayed action
     * queued by a.
     */
    override fun j(menu: MenuModel, item: MenuEntry): Unit {
        (target as MenuPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onDeclined() {
        (target as AccommodationFragment).reload()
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
            23 -> {
                val eventEditorDialog: EventEditorDialog = target as EventEditorDialog
                val arrayList = eventEditorDialog.activities as ArrayList<ActivityItem>?
                val geocoder: Geocoder? = eventEditorDialog.geocoder
                val array = org.json.JSONArray()
                // A null list throws here. isReady reports false for a null or empty list.
                for (it in arrayList!!) {
                    try {
                        val updatedAt = it.updatedAt
                        val metadata = it.metadata
                        val value = it.subtitle
                        // UTC offset in whole hours, when a time zone and a start time are known
                        val json: Double? =
                            if (AppUtils.isBlank(value) || updatedAt <= 0) null else (DateTimeUtils.epochToZonedDateTime(updatedAt, value).offset.totalSeconds / 60 / 60).toDouble()
                        array.o(
                            EventJsonBuilder.buildEventJson(
                                it.type, it.title, null, json, DateTimeUtils.epochToOffsetDateTime(
                                    updatedAt
                                ), DateTimeUtils.epochToOffsetDateTime(metadata), it.description, null,
                                it.imageUrl, null, null, null, it.selected, geocoder, null
                            )
                        )
                    } catch (unused2: org.json.JSONException) {
                    }
                }
                // The fixed US locale keeps the %d trip number in ASCII digits whatever the device
                // locale is.
                val url: String = ApiEndpoints.url(String.format(
                    ImageUrls.usLocale,
                    "%s://%s/%d/activities",
                    *arrayOf(
                        "https",
                        ApiEndpoints.guidesPath,
                        com.bumptech.glide.e_2.r0(eventEditorDialog.getTrip())
                    )
                ))
                val context: Context? = eventEditorDialog.context
                return RequestFactory.postJsonWithContext(
                    "POST",
                    url,
                    UiHelper.createJsonAuthHeaders(context),
                    array.toString(),
                    true,
                    context
                )
            }
            else -> {
                val documentFragment: NoRendererDocumentFragment = target as NoRendererDocumentFragment
                return DocumentApi.getDocumentPresignedUrl(
                    documentFragment.documentId,
                    documentFragment.context
                )
            }
        }
    }

    override fun onImageRecycled() {
        when (kind) {
            0 -> {}
            1 -> {}
            2 -> {
                val binding: RuleUtils = target as RuleUtils
                // In Android view visibility, 8 is GONE and 0 is VISIBLE. On a recycled image the
                // text label gives way to the image.
                binding.iconLabel.setVisibility(8)
                binding.iconImage.setVisibility(0)
            }
            5 -> {}
            21 -> {
                (target as SuggestedTourViewHolder).selected = true
            }
            else -> {}
        }
    }

    override fun onGranted() {
        val accommodationFragment: AccommodationFragment = target as AccommodationFragment
        accommodationFragment.reload()
        Analytics.track(901, accommodationFragment.getActivity())
    }

    override fun isReady(): Boolean {
        when (kind) {
            23 -> {
                val eventEditorDialog: EventEditorDialog = target as EventEditorDialog
                // The network check runs only when there is at least one activity to send.
                // Otherwise the task is not ready.
                return if (eventEditorDialog.activities == null || eventEditorDialog.activities!!.size <= 0) false else UiHelper.ensureNetworkOrDefer(
                    R.string.You_are_not_connected_to_the_Internet,
                    eventEditorDialog
                )
            }
            else -> return UiHelper.ensureNetworkOrDefer(
                R.string.You_are_not_connected_to_the_Internet,
                (target as NoRendererDocumentFragment).activity
            )
        }
    }

    override fun onSkipped() {
        val fragment: AccommodationFragment = target as AccommodationFragment
        com.bumptech.glide.l_2.h(false, fragment.items, fragment)
        // This tracks the same event, 901, as onGranted.
        Analytics.track(901, fragment.getActivity())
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

    override fun onFailure(call: Call, e: IOException) {
        when (kind) {
            3 -> {
                val fragmentActivity: FragmentActivity = target as FragmentActivity
                // The error dialog is shown only while the activity is still usable.
                if (!LifecycleUtils.isActivityInvalid(fragmentActivity)) {
                    UiHelper.showExceptionDialog(e, fragmentActivity)
                }
            }
            else -> {}
        }
    }

    override fun onPromptShown() {
        (target as AccommodationFragment).reload()
    }

    override fun onResponse(call: Call, response: Response) {
        when (kind) {
            3 -> {
                // Kind 3 completes sign-in against the activity. Every other kind also subscribes
                // to the data source's topic.
                MessagingHelper.signInWithToken(
                    CacheCleaner.readBody(response), TaskCompletionHandler(
                        8,
                        target as FragmentActivity
                    )
                )
            }
            else -> {
                MessagingHelper.signInWithToken(
                    CacheCleaner.readBody(response), ResultCallback(
                        11
                    )
                )
                val dataSource: DataSource = target as DataSource
                MessagingHelper.subscribeToTopic(
                    dataSource.topic
                )
            }
        }
    }

    override fun handleMenuSelection(menu: MenuModel, menuItem: MenuItem): Boolean {
        val navigationView: NavigationView = target as NavigationView
        return false
    }

    /**
     * Every branch returns false. Each one cancels or resets the load and shows a fallback
     * instead.
     */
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
            21 -> {
                (target as SuggestedTourViewHolder).selected = false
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
            23 -> {
                val path = obj as ApiResponse?
                val eventEditorDialog: EventEditorDialog = target as EventEditorDialog
                // If the fragment is gone, nothing is touched and the list stays as it is.
                if (LifecycleUtils.isFragmentGone(eventEditorDialog)) {
                    return false
                }
                val recyclerView: RecyclerView? = eventEditorDialog.recyclerView
                // This re-enables the list that reset disables for kind 23, whether the request
                // succeeded or failed.
                if (recyclerView != null) {
                    (recyclerView as StickyListHeadersRecyclerGridView).isEnabled = true
                }
                // On success, a travel sync is scheduled and the dialog closes. On failure, the
                // dialog stays open with a connection error.
                if (ApiResponse.isSuccessful(path)) {
                    TripUtils.scheduleTravelSync(eventEditorDialog.context, false)
                    Analytics.track(813, eventEditorDialog.getActivity())
                    eventEditorDialog.dismiss()
                    return false
                } else {
                    UiHelper.showCancelMessage(
                        ErrorMessages.getConnectionErrorMessage(eventEditorDialog.context),
                        eventEditorDialog.getActivity()
                    )
                    return false
                }
            }
            else -> {
                val response: ApiResponse? = obj as ApiResponse?
                val documentFragment: NoRendererDocumentFragment = target as NoRendererDocumentFragment
                // A gone fragment or a null response opens nothing. The response data is read as a
                // String URL.
                return if (LifecycleUtils.isFragmentGone(documentFragment) || response == null) false else {
                    NavigationHelper.openUrlWithFallback(
                        documentFragment.activity,
                        response.data as String
                    )
                    false
                }
            }
        }
    }

    override fun reset() {
        when (kind) {
            23 -> {
                ((target as EventEditorDialog).recyclerView as StickyListHeadersRecyclerGridView).isEnabled =
                    false
            }
            else -> {}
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

    companion object {
        /**
         * Builds the static map image for a "|"-separated path; a path whose two points
         * are equal gets a fixed zoom level.
         */
        @JvmStatic
        fun createStaticMapSource(id: Int, source: String, application: Application): ImageRef? {
            if (AppUtils.isBlank(source)) {
                return null
            }

            // The bar is quoted because an unquoted "|" is regex alternation of two empty
            // patterns, which would split between every character.
            val imgSpec = Pattern.compile(Pattern.quote("|")).split(source)
            // A source that starts with "|" yields a blank first part and produces no image.
            if (AppUtils.isBlank(imgSpec[0])) {
                return null
            }

            // Only a two-part path whose ends match, ignoring case, gets a fixed zoom, because a
            // path of zero length gives the map no span to fit. For example,
            // "48.85,2.35|48.85,2.35" adds "&zoom=15", while a path of three or more parts never
            // does.
            val appendage = if (imgSpec.size == 2 && imgSpec[0]
                    .equals(imgSpec[1], ignoreCase = true)
            ) "&zoom=15" else ""

            val paths = AppPaths.getInstance(application)
            // The first %s receives the whole unsplit source, not the split parts. The second
            // receives the key assembled from three string resources.
            return ImageRef(
                paths.getArPictureName(id.toString()),
                String.format(
                    "https://maps.googleapis.com/maps/api/staticmap?size=640x200&path=color:0x00000000|%s".plus(
                        appendage
                    ).plus(
                        "&key=%s"
                    ),
                    source,
                    AppUtils.decryptStrings(
                        R.string.mga_sk, R.string.mga_em,
                        R.string.mga_ss, application
                    )
                ),
                paths.getMapDir()
            )
        }
    }
}
