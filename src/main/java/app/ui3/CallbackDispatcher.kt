/*
 * Routes callbacks from several interfaces (image events, OkHttp responses, action tasks and
 * notification prompts) through one object whose integer kind, fixed by the constructor, picks the
 * branch, while target holds the object that branch acts on. Each constructor sets kind and builds
 * or stores the matching target, so the casts in the callbacks succeed only when target really has
 * the type that kind expects. For kind 23, isReady, createTask, handleResult and reset share an
 * EventEditorDialog: they check its activities, post them as JSON, then re-enable its list and
 * dismiss it or report an error. Other kinds in those action methods use a
 * NoRendererDocumentFragment to fetch and open a presigned document URL. The HTTP callbacks sign
 * in with the token read from the response body, and outside kind 3 they also subscribe to a
 * messaging topic.
 */
package app.ui3

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.OverScroller
import app.util.AppSettings
import app.util.AppUtils
import app.util.DeviceInfo
import app.image.ImageRef
import com.ceag.app.R
import com.velbevik.view.component.ChatBubbleImageView
import app.webdialog.TaskCompletionHandler
import app.observer.TypedObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.poi2.DataSource
import app.cruise.dialog.CruiseRouteDialog
import la.ResultCallback
import permission.NotificationPromptCallback
import app.api.DocumentApi
import app.api.TravelApi
import app.command.ActionCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.guide.util.AppPaths
import app.guide.util.GuideDataUtils
import app.nav.NavigationHelper
import app.remote.CacheCleaner
import app.tours.SuggestedTourViewHolder
import app.viewer.NoRendererDocumentFragment
import app.api.ApiResponse
import app.calendar.editor.EventEditorDialog
import app.http.HttpClient
import app.list.ActivityItem
import app.remote.ApiEndpoints
import app.remote.ImageUrls
import app.support2.AppUtils2
import app.sync2.TripUtils
import android.location.Geocoder
import androidx.recyclerview.widget.RecyclerView
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import app.imagemenu.ImageCallback
import app.events.Analytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import java.io.IOException
import java.util.regex.Pattern

/**
 * Shared callback implementation; [kind] selects which behaviour applies to [target].
 */
class CallbackDispatcher : ImageCallback, Callback, ActionCallback, NotificationPromptCallback {

    /**
     * Object the callbacks act on; its required type depends on kind and on the method called, and
     * it is checked only by casts, so a wrong type fails with ClassCastException when the callback
     * runs.
     */
    @JvmField
    var target: Any? = null
    /**
     * Fixed at construction; each when block matches on it, and values not listed there fall to
     * the else branch.
     */
    val kind: Int

    /**
     * Leaves target null; a branch that casts target to a non-null type fails until the public
     * field is assigned.
     */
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

    /**
     * Kind 6, holding a new OverScroller built from the given context.
     */
    constructor(context: Context) {
        this.kind = 6
        this.target = OverScroller(context)
    }

    /**
     * Kind 11; target may be null because createStaticMapSource returns null for a blank source or
     * a blank first segment.
     */
    constructor(id: Int, source: String, application: Application) {
        this.kind = 11
        this.target = createStaticMapSource(id, source, application)
    }

    /**
     * Kind 16; the photoIV view must be a ChatBubbleImageView, or the cast throws.
     */
    constructor(view: View) {
        this.kind = 16
        val photoView: ImageView = view.findViewById<View>(R.id.photoIV) as ChatBubbleImageView
        this.target = photoView
        val context: Context = view.context
        // Limit the photo to a share of the screen size
        photoView.maxHeight = (DeviceInfo.getInstance(context).screenHeight * 0.6).toInt()
        photoView.maxWidth = (DeviceInfo.getInstance(context).screenWidth * 0.8).toInt()
    }

    constructor(group: ViewGroup) {
        this.kind = 10
        // Kind 10 keeps the group's overlay, not the group itself.
        this.target = group.overlay
    }


    constructor(enabled: Boolean, view: View,
                fragment: Fragment) {
        this.kind = 4
        // Kind 4; the observer is given this dispatcher and the same kind value, and the passed
        // view is hidden at once.
        this.target = TypedObserver(this, 4)
        val appSettings: AppSettings = AppSettings.getInstance(view.context.applicationContext)
        view.setVisibility(View.GONE)
    }

    constructor(produceNewData: Function1<*, *>) {
        this.kind = 22
        target = produceNewData
    }


    /**
     * Casts target to CruiseRouteDialog whatever the kind, as do onGranted, onSkipped and
     * onPromptShown.
     */
    override fun onDeclined() {
        (target as CruiseRouteDialog).resetValidateButton()
    }



    override fun createTask(): Any? {
        when (kind) {
            23 -> {
                val eventEditorDialog: EventEditorDialog = target as EventEditorDialog
                val arrayList = eventEditorDialog.activities as ArrayList<ActivityItem>?
                val geocoder: Geocoder = eventEditorDialog.geocoder
                val array = org.json.JSONArray()
                // activities must be non-null here; isReady returns false for a null or empty
                // list. An item that throws JSONException is skipped, so the posted array can have
                // fewer entries than the list.
                for (it in arrayList!!) {
                    try {
                        val updatedAt = it.updatedAt
                        val metadata = it.metadata
                        val value = it.subtitle
                        // UTC offset in whole hours, when a time zone and a start time are known
                        val json: Double? =
                            if (AppUtils.isBlank(value) || updatedAt <= 0) null else (java.time.Instant.ofEpochSecond(updatedAt).atZone(java.time.ZoneId.of(value)).offset.totalSeconds / 60 / 60).toDouble()
                        array.put(
                            app.util3.AppUtils.buildEventJson(
                                it.type, it.title, null, json, AppUtils2.epochToOffsetDateTime(
                                    updatedAt
                                ), AppUtils2.epochToOffsetDateTime(metadata), it.description, null,
                                it.imageUrl, null, null, null, it.selected, geocoder, null
                            )
                        )
                    } catch (unused2: org.json.JSONException) {
                    }
                }
                val url: String = ApiEndpoints.url(String.format(
                    ImageUrls.usLocale,
                    "%s://%s/%d/activities",
                    *arrayOf(
                        "https",
                        ApiEndpoints.guidesPath,
                        com.bumptech.glide.TripHelper.getMainTripId(eventEditorDialog.getAppState())
                    )
                ))
                val context: Context? = eventEditorDialog.context
                // The dialog must still have a context; the !! throws if it is detached.
                return HttpClient.postJsonWithContext(
                    "POST",
                    url,
                    pk.AppUtils.createJsonAuthHeaders(context!!),
                    array.toString(),
                    true,
                    context
                )
            }
            else -> {
                // Every kind other than 23 requests a presigned URL for the fragment's document.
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
            5 -> {}
            // Only kind 21 reacts, marking the tour holder selected; cancelLoad clears the flag
            // for the same kind.
            21 -> {
                (target as SuggestedTourViewHolder).selected = true
            }
            else -> {}
        }
    }

    override fun onGranted() {
        val accommodationFragment: CruiseRouteDialog = target as CruiseRouteDialog
        accommodationFragment.resetValidateButton()
        // Tracks event 901 after the validate button is reset.
        Analytics.track(901, accommodationFragment.getActivity())
    }

    override fun isReady(): Boolean {
        when (kind) {
            23 -> {
                val eventEditorDialog: EventEditorDialog = target as EventEditorDialog
                // An empty or null activity list blocks the task before any network check.
                // Otherwise ensureNetworkOrDefer decides, using the "not connected" message.
                return if (eventEditorDialog.activities == null || eventEditorDialog.activities!!.size <= 0) false else pk.AppUtils.ensureNetworkOrDefer(
                    R.string.You_are_not_connected_to_the_Internet,
                    eventEditorDialog
                )
            }
            else -> return pk.AppUtils.ensureNetworkOrDefer(
                R.string.You_are_not_connected_to_the_Internet,
                (target as NoRendererDocumentFragment).activity!!
            )
        }
    }

    override fun onSkipped() {
        val fragment: CruiseRouteDialog = target as CruiseRouteDialog
        com.bumptech.glide.MultiRoleHolder.showNotificationPrompt(false, fragment.holder, fragment)
        // This tracks the same event, 901, as onGranted.
        Analytics.track(901, fragment.getActivity())
    }




    /**
     * Only kind 3 reacts. It shows the IOException in a dialog unless the activity is already
     * invalid, and every other kind ignores the failure.
     */
    override fun onFailure(call: Call, e: IOException) {
        when (kind) {
            3 -> {
                val fragmentActivity: FragmentActivity = target as FragmentActivity
                if (!GuideDataUtils.isActivityInvalid(fragmentActivity)) {
                    pk.AppUtils.showExceptionDialog(e, fragmentActivity)
                }
            }
            else -> {}
        }
    }

    override fun onPromptShown() {
        (target as CruiseRouteDialog).resetValidateButton()
    }

    override fun onResponse(call: Call, response: Response) {
        when (kind) {
            3 -> {
                // Kind 3 completes the sign-in through a TaskCompletionHandler bound to the
                // activity held in target.
                TravelApi.signInWithToken(
                    CacheCleaner.readBody(response), TaskCompletionHandler(
                        8,
                        target as FragmentActivity
                    ) as OnCompleteListener<AuthResult>
                )
            }
            else -> {
                TravelApi.signInWithToken(
                    CacheCleaner.readBody(response), ResultCallback(
                        11
                    )
                )
                val dataSource: DataSource = target as DataSource
                // The topic subscription starts right after sign-in is requested, without waiting
                // for it to finish.
                FirebaseMessaging.getInstance().subscribeToTopic(
                    dataSource.topic
                )
            }
        }
    }


    /**
     * Returns false on every path; kind 21 also clears the holder's selected flag.
     */
    override fun cancelLoad(): Boolean {
        when (kind) {
            21 -> {
                (target as SuggestedTourViewHolder).selected = false
                return false
            }
        }
        return false
    }

    /**
     * Returns false on every path; its effects are only the UI and sync side effects below.
     */
    override fun handleResult(obj: Any?): Boolean {
        when (kind) {
            23 -> {
                val path = obj as ApiResponse?
                val eventEditorDialog: EventEditorDialog = target as EventEditorDialog
                // Stops before touching any views if the fragment is already gone.
                if (GuideDataUtils.isFragmentGone(eventEditorDialog)) {
                    return false
                }
                val recyclerView: RecyclerView? = eventEditorDialog.recyclerView
                // Re-enables the list that reset disabled, whatever the outcome of the request.
                if (recyclerView != null) {
                    (recyclerView as StickyListHeadersRecyclerGridView).isEnabled = true
                }
                // A null response counts as failure and shows the connection error message. On
                // success, a travel sync is scheduled, event 813 is tracked and the dialog is
                // dismissed.
                if (path?.isSuccessful() == true) {
                    TripUtils.scheduleTravelSync(eventEditorDialog.context, false)
                    Analytics.track(813, eventEditorDialog.getActivity())
                    eventEditorDialog.dismiss()
                    return false
                } else {
                    pk.AppUtils.showCancelMessage(
                        AppUtils2.getConnectionErrorMessage(eventEditorDialog.context),
                        eventEditorDialog.requireActivity()
                    )
                    return false
                }
            }
            else -> {
                val response: ApiResponse? = obj as ApiResponse?
                val documentFragment: NoRendererDocumentFragment = target as NoRendererDocumentFragment
                // A null response or a gone fragment opens nothing. Otherwise data must be the URL
                // String, or the cast throws.
                return if (GuideDataUtils.isFragmentGone(documentFragment) || response == null) false else {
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



    companion object {
        /**
         * Builds the static map image for a "|"-separated path; a path whose two points
         * are equal gets a fixed zoom level.
         */
        @JvmStatic
        fun createStaticMapSource(id: Int, source: String?, application: Application): ImageRef? {
            // A null or blank source yields no image reference.
            if (AppUtils.isBlank(source)) {
                return null
            }

            // The pipe is quoted because it is regex alternation. "a|b" splits to ["a","b"], and a
            // trailing empty part is dropped, so "a|" gives one element.
            val imgSpec = Pattern.compile(Pattern.quote("|")).split(source)
            // A leading separator, as in "|b", leaves the first element blank, so null is
            // returned.
            if (AppUtils.isBlank(imgSpec[0])) {
                return null
            }

            // Only exactly two parts that are equal ignoring case, such as "1,2|1,2", get
            // "&zoom=15"; one, three or more parts never do.
            val appendage = if (imgSpec.size == 2 && imgSpec[0]
                    .equals(imgSpec[1], ignoreCase = true)
            ) "&zoom=15" else ""

            val paths = AppPaths.getInstance(application)
            // The file name comes from the id and the file sits in the map directory. The URL puts
            // the source into the path parameter after a fully transparent color, then the
            // optional zoom, then the decrypted key.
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
