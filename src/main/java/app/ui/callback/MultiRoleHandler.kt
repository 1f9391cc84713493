package app.ui.callback

import app.remote.ApiEndpoints
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.ToolbarActionBar
import androidx.appcompat.view.menu.MenuBuilder
import androidx.camera.core.impl.utils.futures.FutureChain
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions
import androidx.core.view.DifferentialMotionFlingTarget
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.media3.common.Metadata
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.work.impl.WorkDatabase

import api.TripApi
import auth.BookingImporter

import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.ceag.app.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.velbevik.view.account.login.ImportLoginFragment
import com.velbevik.view.component.EditTextFrameLayout
import com.velbevik.view.component.police.WaitingButton
import com.velbevik.view.travel.segment.item.AddTripItemFragment
import com.velbevik.view.travel.segment.transport.AddTransportFragment
import com.velbevik.view.travel.trip.activity.TripActivity

import common.Analytics
import common.BundleBuilder
import common.Session
import common.Utils

import core.AppConfig
import core.StatusIconView

import detail.DetailFragment
import dialog.ErrorDialog
import entity.BaseEntity
import holder.ViewRefs
import app.http.HttpClient

import items.FooterView
import items.HeaderView
import items.ItemViewHolder
import items.ItemsFragment

import java.io.EOFException
import java.io.IOException
import java.lang.reflect.Field
import java.util.ArrayDeque
import java.util.Objects

import locale.Locales
import login.ForgotPasswordFragment
import nav.Results
import net.ApiResult

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import progress.ProgressListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as RefreshListener
import request.RequestInfo
import screen.RefreshableScreen
import store.JsonValues
import store.ResponseStore
import sync.Sync
import app.worker.WorkerScheduler
import app.command.ActionCallback
import toggle.ToggleState
import trip.Voyage
import ui.Alerts
import ui.Texts
import ui.Toasts
import util.Fragments

class MultiRoleHandler private constructor(val kind: Int, val target: Any) :
    CallbackToFutureAdapter.Resolver<Any?>, DifferentialMotionFlingTarget, Callback,
    ProgressListener, MenuBuilder.Callback, RefreshListener, ResourceTranscoder<Bitmap, BitmapDrawable>,
    OnApplyWindowInsetsListener, ExtendedFloatingActionButton.Size, ActionCallback {


    /**
     * Same as the primary constructor with the arguments swapped.
     */
    constructor(target : Any,kind : Int) : this(kind,target)

    // kind 21 holds the ID3 scratch buffer, any other kind a pool of GIF header parsers
    constructor(kind: Int) : this(kind, when (kind) {
        21 -> ParsableByteArray(10)
        else -> ArrayDeque<GifHeaderParser>(0)
    })

    /**
     * Made accessible once here so later reads and writes through the field skip access checks.
     */
    constructor(field : Field) : this(11,field.apply { isAccessible = true })

    /**
     * A zero velocity returns false and leaves any running fling alone. Otherwise the running
     * fling is aborted first so two flings never run at once. The velocity is truncated, so values
     * between -1 and 1 fling with 0.
     */
    override fun startDifferentialMotionFling(velocity: Float): Boolean {
        val s = target as NestedScrollView
        if (velocity == 0F) {
            return false
        } else {
            stopDifferentialMotionFling()
            s.fling(velocity.toInt())
            return true
        }
    }

    /**
     * Removes the line limit and the ellipsis so the whole description is shown.
     */
    constructor(view : View) : this(12,(view.findViewById<TextView>(R.id.descriptionTV)).apply {
        maxLines = Int.MAX_VALUE
        ellipsize = null
    })

    /**
     * Negated because a positive scroll axis value means moving toward the top, which is a
     * negative scroll offset.
     */
    override fun getScaledScrollFactor(): Float {
        val s = target as NestedScrollView
        return -s.verticalScrollFactorCompat
    }

    override fun stopDifferentialMotionFling() {
        val s = target as NestedScrollView
        s.mScroller.abortAnimation()
    }

    constructor(db: WorkDatabase) : this(14, db)

    /**
     * Peeks every ID3 tag stacked at the current position and decodes only the first one. The read
     * position never moves. On return, the peek position sits just past all the tags, so the
     * caller can sniff what follows them.
     */
    fun peekId3Data(input: DefaultExtractorInput, framePredicate: Id3Decoder.FramePredicate?): Metadata? {
        val scratch = target as ParsableByteArray
        var metadata: Metadata? = null
        var i = 0 // bytes peeked so far
        // drop out of this loop if no further ID3 tag is found
        while (true) {
            try {
                // Each tag starts with a 10-byte header. Running out of input before a full header
                // ends the scan the same way a missing "ID3" marker does.
                input.peekFully(scratch.data, 0, 10, false)
            } catch (e: EOFException) { break }
            scratch.setPosition(0)
            if (scratch.readUnsignedInt24() != 0x494433) { // 0x494433 == "ID3"
                break
            }
            // Skips the two version bytes and the flags byte to reach the size field.
            scratch.skipBytes(3)
            // The synchsafe size leaves out the 10-byte header. For example, size bytes 00 00 02
            // 01 give 2*128 + 1 = 257, so the whole tag is 267 bytes.
            val u = scratch.readSynchSafeInt()
            val framelen = u + 10
            // Only the first tag is copied and decoded. Any later tags are stepped over, but their
            // length still counts toward i.
            if (metadata == null) {
                val data = ByteArray(framelen)
                System.arraycopy(scratch.data, 0, data, 0, 10)
                input.peekFully(data, 10, u, false)
                metadata = Id3Decoder(framePredicate).Q(framelen, data)
            } else {
                input.advancePeekPosition(u, false) // skip
            }
            i += framelen
        }
        // Rewinds the peek and then advances by the total length of all tags seen. This leaves the
        // peek position right after the last tag, even after the partial header peek that ended
        // the loop.
        input.resetPeekPosition()
        input.advancePeekPosition(i, false)
        return metadata
    }

    override fun onCancelled() {
    }

    override fun onPaused() {
    }

    /**
     * Each kind expects a different target type. Calling this with a kind whose target does not
     * match throws ClassCastException. Any kind not listed is treated as an ItemsFragment.
     */
    override fun onFinish(): Boolean {
        when(kind) {
            4 -> {
                val h = target as ToggleState
                h.active = false
                (h.view as StatusIconView).setStatusVisibility(8)
            }
            5 -> {
                val j = target as ViewRefs
                // The icon changes only when a voyage is attached.
                if (j.third as Voyage? != null) {
                    val m = j.second as StatusIconView
                    m.setStatusVisibility(8)
                }
            }
            25 -> {
                (target as DetailFragment).progressView.visibility = View.INVISIBLE
            }
            26 -> {
                (target as HeaderView).statusIcon.setStatusVisibility(8)
            }
            28 -> {
                (target as FooterView).statusIcon.setStatusVisibility(View.VISIBLE)
                (target as FooterView).statusIcon.setStatusIcon(2131231008)
            }
            27 -> {
                val q = target as ItemViewHolder
                q.contentView.visibility = View.VISIBLE
                val color = ContextCompat.getColor(q.itemView.context,
                    R.color.darkGreyColor
                )
                q.setColors(color, -1, false)
            }
            else -> {
                val ts = target as ItemsFragment
                ts.statusIcon.resetStatus()
                ts.statusIcon.setStatusVisibility(View.VISIBLE)
                ts.statusIcon.setStatusIcon(2131231008)
            }
        }
        return false
    }


    /**
     * Receives the value returned by doInBackground for the same kind.
     */
    override fun handleResult(o: Any?): Boolean {
        when(kind) {
            13 -> {
                val hasData = o as Boolean?
                val it = target as AddTripItemFragment
                // The background work can finish after the fragment has left, so nothing touches
                // its views or activity in that case.
                if (Fragments.isInactive(it)) return false
                if (hasData != null && hasData) {
                    Sync.setPending(it.context, false)
                    Results.finish(821, it.activity)
                    it.close()
                } else {
                    Alerts.showError(Texts.genericError(it.context), it.activity)
                }
                // A null result counts as failure.
                return hasData ?: false
            }
            17 -> {
                val responseWrapper = o as ApiResult?
                val q = target as ImportLoginFragment
                val g = q.binding
                (g.first as EditTextFrameLayout).isEnabled = true
                (g.second as EditTextFrameLayout).isEnabled = true
                (g.third as EditTextFrameLayout).isEnabled = true

                // Code 220 is the code doInBackground sets after a merged import produced a
                // voyage, so it counts as success here.
                if (!ApiResult.isSuccess(responseWrapper) && !ApiResult.hasCode(220, responseWrapper)) {
                    ErrorDialog.show(q, responseWrapper!!.getMessage(), "")
                } else {
                    if (q.activity is TripActivity) {
                        val activity = q.activity as TripActivity
                        WorkerScheduler.restartWorkers(false, activity, activity.workObserver, activity.applicationContext)
                    } else {
                        Results.finish(855, q.activity)
                    }
                    q.close()
                }
                return false
            }
            18 -> {
                val res = o as ApiResult?
                val q = target as ForgotPasswordFragment
                (q.binding.first as WaitingButton).isEnabled = true
                // For code -1000 an alert appears only when the server sent a non-empty message.
                // This path logs no analytics event.
                if (ApiResult.hasCode(-1000, res)) {
                    // Error
                    if (!Utils.isEmpty(res!!.data as String?)) {
                        Alerts.showAlert(
                            q.activity!!.getString(
                                R.string.An_error_has_occurred),
                            res.data as String?, q.activity)
                    }
                }

                else {
                    val email = q.emailField.text.toString()
                    if (ApiResult.isSuccess(res)) {
                        val message = q.getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, email)
                        Alerts.showInfo(message, q.activity)
                    } else if (ApiResult.isFailed(res)) {
                        val title = q.activity!!.getString(R.string.An_error_has_occurred)
                        Alerts.showAlert(title, res!!.data as String?, q.activity)
                    } else {
                        Alerts.showInfo(Texts.genericError(q.context), q.activity)
                    }

                    val builder = BundleBuilder()

                    builder.put("action", "forgot_password")

                    // Any outcome other than success, including null, is reported as "failed".
                    val result =
                        if (ApiResult.isSuccess(res)) "success"
                        else "failed"

                    builder.put("result", result)

                    val context = q.context
                    Analytics.logEvent(context, "login", builder.bundle)
                }

                return false
            }
            else -> {
                val res = o as ApiResult?
                val q = target as AddTransportFragment

                if (Fragments.isInactive(q)) return false

                // Any non-null result counts as a completed delete. Only null shows the error.
                if (res != null) {
                    Sync.setPending(q.context, false)
                    when (q.transportType) {
                        "Train" -> {
                            Toasts.show(R.string.The_train_has_been_deleted, q.activity, 0)
                        }

                        "Car" -> {
                            Toasts.show(R.string.The_car_rental_has_been_deleted, q.activity, 0)
                        }

                        else -> {
                            Toasts.show(R.string.Done, q.activity, 0)
                        }
                    }
                    Results.finish(816, q.activity)
                    q.close()
                } else {
                    Alerts.showError(Texts.genericError(q.context), q.activity)
                }
                return false
            }
        }
    }

    override fun reset() {
        when (kind) {
            13 -> {

            }
            17 -> {
                val e = (target as ImportLoginFragment).binding
                (e.first as EditTextFrameLayout).isEnabled = false
                (e.second as EditTextFrameLayout).isEnabled = false
                (e.third as EditTextFrameLayout).isEnabled = false
            }
            18 -> {
                val disableClick = (target as ForgotPasswordFragment).binding.first
                (disableClick as WaitingButton).isEnabled = false
            }
        }
    }

    override fun onReleased() {
    }

    /**
     * If the overflow menu is showing, this change closes the panel. Otherwise the panel opens
     * only when the window callback agrees to prepare it.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val actionBar = target as ToolbarActionBar
        val p = actionBar.mDecorToolbar.isOverflowMenuShowing()
        val callback = actionBar.mWindowCallback
        if (p) {
            callback.onPanelClosed(108, menu)
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }

    override fun onStart() {
        when (kind) {
            4 -> {
                val vm = target as ToggleState
                vm.active = true
                val b = vm.view as StatusIconView
                b.setStatusVisibility(0)
            }
            5 -> {

                val vm = target as ViewRefs
                val s = vm.third as Voyage?
                if (s != null) {
                    val b = vm.second as StatusIconView
                    // A hidden voyage keeps its status icon hidden, even while the task starts.
                    if (s.isHidden()) {
                        b.setStatusVisibility(8)
                    } else {
                        b.setStatusVisibility(0)
                    }
                }

            }
            25 -> {
                val js = target as DetailFragment
                js.progressView.visibility = View.VISIBLE
            }
            26 -> {
                val js = target as HeaderView
                js.statusIcon.setStatusVisibility(0)
            }
            27 -> {
                val q = target as ItemViewHolder
                q.contentView.visibility = View.VISIBLE
                q.statusIcon.setStatusVisibility(4)
                val color = ContextCompat.getColor(q.itemView.context,
                    R.color.darkGreyColor
                )
                q.setColors(color, -1, false)
            }
        }
    }

    /**
     * Does nothing when the insets equal the last ones stored, so repeated dispatches of the same
     * insets do not trigger a relayout.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val t = target as CoordinatorLayout
        if (!Objects.equals(t.mLastInsets, insets)) {
            t.mLastInsets = insets
            // The status bar background is drawn only when there is a top inset. Drawing is
            // skipped entirely when there is also no background.
            val hasInsets = insets.systemWindowInsetTop > 0
            t.mDrawStatusBarBackground = hasInsets
            t.setWillNotDraw(!hasInsets && t.background == null)


            val consumed = insets.isConsumed
            var child: View

            if (!consumed) {
                for (i in 0 until t.childCount) {
                    child = t.getChildAt(i)
                    if (!ViewCompat.getFitsSystemWindows(child)) {
                        continue
                    }
                    val lp = child.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = lp.mBehavior
                    if (behavior != null && consumed) {
                        // Stop once the insets are consumed
                        break
                    }
                }
            }
            // Children have to be measured again against the new insets. The insets are returned
            // unconsumed, so dispatch continues.
            t.requestLayout()
        }
        return insets
    }

    /**
     * The collapsed button is square, with sides of collapsedSize.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val e = target as ExtendedFloatingActionButton
        return ViewGroup.LayoutParams(e.collapsedSize, e.collapsedSize)
    }

    override fun onRefresh() {
        (target as RefreshableScreen).reload()
    }

    override fun getPaddingStart(): Int {
        return (target as ExtendedFloatingActionButton).collapsedPadding
    }

    override fun getPaddingEnd(): Int {
        return (target as ExtendedFloatingActionButton).collapsedPadding
    }

    override fun getWidth(): Int {
        return (target as ExtendedFloatingActionButton).collapsedSize
    }

    override fun getHeight(): Int {
        return (target as ExtendedFloatingActionButton).collapsedSize
    }

    override fun onResponse(call: Call,
                            response: Response
    ) {
        // The response is stored under the request path for the given config. Failures store
        // nothing.
        val request = target as RequestInfo
        val json = response.c()
        ResponseStore.save(request.path as String, json, request.config as AppConfig)
    }

    override fun onFailure(call: Call,
                           e: IOException
    ) {

    }

    /**
     * A future chain accepts only one completer. A second attach fails the state check with
     * IllegalStateException. The returned string is only a label used when describing the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val chain = target as FutureChain<Any?>
        Preconditions.checkState(chain.mCompleter == null, "The result can only set once!")
        chain.mCompleter = completer
        return "FutureChain[$chain]"
    }

    override fun createTask(): Any? {
        when (kind) {
            13 -> {
                val b = target as AddTripItemFragment
                val success: Boolean
                val json: String? =
                    Fragments.getArgString("KY_DATA", "", b.arguments)
                // With no KY_DATA argument, no request is made and the result is false. A missing
                // "activities" object throws here. Missing ids read as 0.
                if (Utils.isEmpty(json)) {
                    success = false
                } else {
                    val i = JSONObject(json)
                    val idTrip = i.optInt("voyage_id")
                    val result = i.optJSONObject("activities")!!
                    val idActivity = result.optInt("id")
                    TripApi.deleteItem(idTrip, b.context, idActivity)
                    // Here true means only that the delete call returned without throwing.
                    success = true
                }
                return success
            }
            17 -> {
                val q = target as ImportLoginFragment
                val binding = q.binding
                val context = q.context
                val result = ApiResult()
                // The merge import is tried only when the config contains "merge_user". The
                // session user must also have a name or email, all three fields must be filled,
                // and the entered name and email must match the saved ones, ignoring case.
                if (JsonValues.find("merge_user", AppConfig.load(context)) != null) {
                    val user = Session.getInstance(context).getUser(context)
                    var importResult: ApiResult? = null
                    val savedName = Utils.valueOrDefault(user.name, "")
                    val savedEmail = Utils.valueOrDefault(user.email, "")
                    if ((!Utils.isEmpty(savedName) || !Utils.isEmpty(savedEmail))
                        && !(binding.first as EditTextFrameLayout).isEmpty()
                        && !(binding.second as EditTextFrameLayout).isEmpty()
                        && !(binding.third as EditTextFrameLayout).isEmpty()
                        && savedName.equals((binding.first as EditTextFrameLayout).text.toString(), ignoreCase = true)
                        && savedEmail.equals((binding.second as EditTextFrameLayout).text.toString(), ignoreCase = true)
                    ) {
                        val bookingId = (binding.third as EditTextFrameLayout).text.toString()
                        val travelerId = Session.getTravelerId(context)
                        importResult = HttpClient.postJsonWithContext(
                            "POST",
                            ApiEndpoints.url(String.format(
                                Locales.DEFAULT, "%s://%s/v1/travelers/%d/guides/import/%s",
                                "https", "api.service.example", travelerId, bookingId
                            )),
                            Alerts.authHeaders(context), "", true, context
                        )
                    }
                    // The import's code is passed through even when no voyage id can be read. Code
                    // 220 replaces it only when a positive voyage id comes back.
                    if (importResult != null) {
                        result.code = importResult.code
                    }
                    if (importResult != null && importResult.isOk()) {
                        try {
                            val voyageId = JSONObject(importResult.data as String).optInt("voyage_id")
                            if (voyageId > 0 && importResult.isOk()) {
                                val voyage: BaseEntity = Voyage()
                                voyage.id = voyageId
                                result.data = voyage
                                result.code = 220
                            }
                            // Once the merge request succeeds, the booking importer below is never
                            // called, even if the id is 0 or the body is not valid JSON.
                            return result
                        } catch (e: JSONException) {
                            return result
                        }
                    }
                }
                // Reached when merging is off, the fields do not match the session user, or the
                // merge request failed or was never made.
                result.code = BookingImporter.importBooking(
                    "", "", (binding.first as EditTextFrameLayout).text.toString(),
                    (binding.second as EditTextFrameLayout).text.toString(),
                    (binding.third as EditTextFrameLayout).text.toString(), "", "", "booking_id", null, null, "",
                    AppConfig.load(context), context
                )
                return result
            }
            18 -> {
                val q = target as ForgotPasswordFragment
                val email = q.emailField.text.toString()
                val c = q.context
                var qcr: ApiResult?
                try {
                    Texts.prepare()
                    val j = JSONObject()
                    j.put("email", email)
                    val apiKeys = JSONObject()
                    apiKeys.put(
                        "X-API-KEY", ""
                    )
                    qcr = HttpClient.postJsonWithOptionalBody(
                        "POST",
                        app.remote.ApiEndpoints.url(app.remote.ApiEndpoints.baseUrl + "/user/request_user_password_reset"),
                        apiKeys, j, true, c
                    )
                } catch (e: Throwable) {
                    Utils.logError(e, true)
                    qcr = null
                }
                return qcr
            }
            else -> {
                val q = target as AddTransportFragment
                val type = com.bumptech.glide.e_2.r0(app.database.DatabaseHelper2.getInstance(q.requireContext()))
                // A missing or empty KY_DATA id reads as 0.
                val id = Utils.toJson(Fragments.getArgString("KY_DATA", "", q.arguments)).optInt("id")
                return TripApi.deleteTransport(type, q.context, id)
            }
        }
    }

    override fun onResumed() {
    }

    override fun transcode(k: Resource<Bitmap>?,
                   options: Options
    ): Resource<BitmapDrawable>? {
        val r = target as Resources
        // The drawable is built only when first requested. A null bitmap resource gives a null
        // result.
        return LazyBitmapDrawableResource.obtain(r, k)
    }

    /**
     * Synchronized because ArrayDeque is not thread-safe and parsers may be returned from several
     * threads. The parser is cleared before pooling so it cannot keep the state of the previous
     * GIF.
     */
    @Synchronized
    fun release(parser: GifHeaderParser) {
        parser.clear()
        @Suppress("UNCHECKED_CAST")
        (target as ArrayDeque<GifHeaderParser>).offer(parser)
    }

    override fun isReady(): Boolean {
        when (kind) {
            13 -> {
                return Alerts.requireConnection(R.string.You_are_not_connected_to_the_Internet, target as AddTripItemFragment)
            }
            17 -> {
                val q = target as ImportLoginFragment
                val g = q.binding
                val activity = q.activity
                val first = g.first as EditTextFrameLayout?
                val second = g.second as EditTextFrameLayout?
                val third = g.third as EditTextFrameLayout?

                if (first != null && !first.isEmpty() && second != null && !second.isEmpty()
                    && third != null && !third.isEmpty()) {
                    return true
                }
                Alerts.showMessage(R.string.Please_fill_every_fields, activity)
                return false
            }
            18 -> {
                // The attempt is logged before validation, so invalid entries are counted too.
                val bundle = Bundle()
                bundle.putString("action", "forgot_password")

                val q = target as ForgotPasswordFragment
                Analytics.logEvent(q.context, "login", bundle)

                val isEmailValid_ = q.emailField.hasValue()

                // An empty field and a malformed address both get the same error message, and both
                // stop the task.
                if (!isEmailValid_) {
                    q.emailField.setError(q.getString(R.string.Please_enter_a_valid_email))
                } else if(!Utils.isValidEmail(q.emailField.text.toString())) {
                        q.emailField.setError(q.getString(R.string.Please_enter_a_valid_email))
                } else {
                    return true
                }


                return false
            }
        }
        // Kinds 13 and the default need a network connection before the task starts.
        return Alerts.requireConnection(R.string.You_are_not_connected_to_the_Internet, target as AddTransportFragment)
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        return false
    }
}
