/*
 * Bundles several unrelated callbacks into one class; an integer kind picks the behaviour, and
 * each method casts the untyped target to whatever that kind expects. The media side peeks stacked
 * ID3 tags from an extractor input, turns bitmap resources into lazy drawables, and pools GIF
 * header parsers. The UI side flips view visibility on image cancel or recycle. It also runs a
 * staged action of isReady, reset, createTask and handleResult for deleting a trip item, importing
 * a booking login, requesting a password reset, or deleting a transport. handleResult casts its
 * argument to the type createTask returns for the same kind, and it re-enables the inputs that
 * reset disabled.
 */
package app.ui.callback

import app.remote.ApiEndpoints
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.media3.common.Metadata
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.work.impl.WorkDatabase

import app.api.ApiResponse
import app.api.TravelApi
import app.database.DatabaseHelper2
import app.events.Analytics
import app.guide.util.GuideDataUtils
import app.imagemenu.ImageCallback
import app.imagetask.CityTaskFactory2
import app.login.LuxeLoginFragment
import app.poi2.Ancillary
import app.poi3.HotelAccommodationFragment
import app.remote.ImageUrls
import app.support2.AppUtils2
import app.support2.TripQueries
import app.sync2.TripUtils
import app.util.AppUtils
import app.util.UserSession

import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.ceag.app.R
import com.velbevik.view.account.login.ImportLoginFragment
import com.velbevik.view.component.EditTextFrameLayout
import com.velbevik.view.component.police.WaitingButton
import com.velbevik.view.travel.segment.item.AddTripItemFragment
import com.velbevik.view.travel.segment.transport.AddTransportFragment
import com.velbevik.view.travel.trip.activity.TripActivity

import app.database.MultiWrapper
import app.http.HttpClient

import java.io.EOFException
import java.lang.reflect.Field
import java.util.ArrayDeque

import org.json.JSONException
import org.json.JSONObject

import app.worker.WorkerScheduler
import app.command.ActionCallback
import app.deeplink.DeepLinkTarget

/**
 * The target's runtime type must match the kind, because no method checks it before casting. For
 * example, kind 17 needs an ImportLoginFragment, and the fallback branches need an
 * AddTransportFragment.
 */
class MultiRoleHandler private constructor(val kind: Int, @JvmField val target: Any) :
    ImageCallback, ResourceTranscoder<Bitmap, BitmapDrawable>, ActionCallback {


    /**
     * Takes the same two values as the private constructor with the parameters swapped, so callers
     * can pass the target first.
     */
    constructor(target : Any,kind : Int) : this(kind,target)

    // kind 21 holds the ID3 scratch buffer, any other kind a pool of GIF header parsers
    constructor(kind: Int) : this(kind, when (kind) {
        21 -> ParsableByteArray(10)
        else -> ArrayDeque<GifHeaderParser>(0)
    })

    /**
     * Makes the reflected field accessible at construction, so later reflective reads or writes on
     * the stored target skip the access check.
     */
    constructor(field : Field) : this(11,field.apply { isAccessible = true })


    /**
     * The description TextView must exist in the view, or the non-null assertion throws. Unlimited
     * lines and no ellipsize make it show its full text.
     */
    constructor(view : View) : this(12,(view.findViewById<TextView>(R.id.descriptionTV)!!).apply {
        maxLines = Int.MAX_VALUE
        ellipsize = null
    })


    constructor(db: WorkDatabase) : this(14, db)

    /**
     * Only the first tag is decoded, and any tags after it are only skipped. The peek position is
     * left just past the last tag, so the caller can peek at the real stream header next.
     */
    fun peekId3Data(input: DefaultExtractorInput, framePredicate: Id3Decoder.FramePredicate?): Metadata? {
        val scratch = target as ParsableByteArray
        var metadata: Metadata? = null
        // Totals the full tag lengths, headers included, so the peek position can be moved past
        // every tag at the end.
        var i = 0 // bytes peeked so far
        // drop out of this loop if no further ID3 tag is found
        while (true) {
            try {
                // When fewer than 10 bytes remain, peekFully throws EOFException and the loop
                // stops. An empty or truncated input therefore yields null metadata and no
                // advance.
                input.peekFully(scratch.data, 0, 10, false)
            } catch (e: EOFException) { break }
            scratch.setPosition(0)
            if (scratch.readUnsignedInt24() != 0x494433) { // 0x494433 == "ID3"
                break
            }
            // In the ID3v2 header layout, these three bytes are the two version bytes and the
            // flags byte that sit before the size.
            scratch.skipBytes(3)
            // The size field is synchsafe, meaning it uses 7 bits per byte, and it excludes the
            // 10-byte header.
            val u = scratch.readSynchSafeInt()
            // A tag whose size field is 1000 occupies 1010 bytes in total.
            val framelen = u + 10
            // The 10 header bytes already in scratch are copied first, so only the body still has
            // to be peeked into the buffer.
            if (metadata == null) {
                val data = ByteArray(framelen)
                System.arraycopy(scratch.data, 0, data, 0, 10)
                input.peekFully(data, 10, u, false)
                metadata = Id3Decoder(framePredicate).decode(data, framelen)
            } else {
                // Later tags are passed over by their body length, because their headers were
                // already peeked.
                input.advancePeekPosition(u, false) // skip
            }
            // With two tags of sizes 1000 and 500, i reaches 1010 + 510 = 1520.
            i += framelen
        }
        // Rewinding first and then advancing by i sets the peek position to exactly the end of the
        // tags, wherever the failed header peek left it.
        input.resetPeekPosition()
        input.advancePeekPosition(i, false)
        return metadata
    }

    fun onCancelled() {
    }

    fun onPaused() {
    }

    /**
     * Each kind expects a different target type. Calling this with a kind whose target does not
     * match throws ClassCastException.
     */
    override fun cancelLoad(): Boolean {
        when(kind) {
            // Clears the loaded flag and hides the wrapped view; onImageRecycled reverses both
            // steps.
            4 -> {
                val h = target as CityTaskFactory2
                h.loaded = false
                (h.target as MultiWrapper).setVisibility2(8)
            }
            25 -> {
                (target as HotelAccommodationFragment).logoView.visibility = View.INVISIBLE
            }
        }
        // This returns false for every kind, whatever branch ran.
        return false
    }


    override fun handleResult(o: Any?): Boolean {
        when(kind) {
            // The argument is the Boolean from createTask kind 13. Null or false shows a
            // connection error and leaves the fragment open.
            13 -> {
                val hasData = o as Boolean?
                val it = target as AddTripItemFragment
                // Stops early when the fragment is no longer usable, so none of the context or
                // activity calls below run.
                if (GuideDataUtils.isFragmentGone(it)) return false
                if (hasData != null && hasData) {
                    TripUtils.scheduleTravelSync(it.context, false)
                    Analytics.track(821, it.activity)
                    it.close()
                } else {
                    pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(it.context), it.activity!!)
                }
                return hasData ?: false
            }
            17 -> {
                val responseWrapper = o as ApiResponse?
                val q = target as ImportLoginFragment
                // Re-enables the three input fields that reset disabled, before the response is
                // checked, so they become editable again on both success and failure.
                val g = q.imec
                (g.first as EditTextFrameLayout).isEnabled = true
                (g.second as EditTextFrameLayout).isEnabled = true
                (g.third as EditTextFrameLayout).isEnabled = true

                // Code 220 is what createTask sets when a booking import produced a voyage id, so
                // that case is handled as a success.
                if (!ApiResponse.isSuccess(responseWrapper) && !ApiResponse.hasCode(220, responseWrapper)) {
                    pk.AppUtils.showErrorDialog(responseWrapper!!.errorMessage, q)
                } else {
                    // Inside a trip screen, the workers restart with that activity's observer;
                    // anywhere else, only an analytics event is tracked.
                    if (q.activity is TripActivity) {
                        val activity = q.activity as TripActivity
                        WorkerScheduler.restartWorkers(false, activity, activity.workObserver, activity.applicationContext)
                    } else {
                        Analytics.track(855, q.activity)
                    }
                    q.dismissOrGoBack()
                }
                return false
            }
            18 -> {
                val res = o as ApiResponse?
                val q = target as LuxeLoginFragment
                (q.binding.f as WaitingButton).isEnabled = true
                // When the response has code -1000, a dialog appears only if its data string is
                // non-blank, and no analytics event is logged.
                if (ApiResponse.hasCode(-1000, res)) {
                    // Error
                    if (!AppUtils.isBlank(res!!.data as String?)) {
                        pk.AppUtils.showMessageDialog(
                            q.activity!!.getString(
                                R.string.An_error_has_occurred),
                            res.data as String?, q.activity!!)
                    }
                }

                else {
                    // Reads the email at this point only to fill the confirmation message shown on
                    // success.
                    val email = q.emailField.text.toString()
                    if (ApiResponse.isSuccess(res)) {
                        val message = q.getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, email)
                        pk.AppUtils.showOkDialogMessage(message, q.activity!!)
                    } else if (ApiResponse.isError(res)) {
                        val title = q.activity!!.getString(R.string.An_error_has_occurred)
                        pk.AppUtils.showMessageDialog(title, res!!.data as String?, q.activity!!)
                    } else {
                        pk.AppUtils.showOkDialogMessage(AppUtils2.getConnectionErrorMessage(q.context), q.activity!!)
                    }

                    val builder = Bundle()

                    builder.putString("action", "forgot_password")

                    // Any outcome other than success, including an error or a connection failure,
                    // is logged as failed.
                    val result =
                        if (ApiResponse.isSuccess(res)) "success"
                        else "failed"

                    builder.putString("result", result)

                    val context = q.context
                    app.util.Analytics.logEvent(context, "login", builder)
                }

                return false
            }
            else -> {
                // This fallback treats every unlisted kind as a transport deletion; the response
                // comes from createTask's deleteTransport call.
                val res = o as ApiResponse?
                val q = target as AddTransportFragment

                if (GuideDataUtils.isFragmentGone(q)) return false

                // Any non-null response counts as a completed deletion. The response code is not
                // inspected here.
                if (res != null) {
                    TripUtils.scheduleTravelSync(q.context, false)
                    // The confirmation toast depends on the transport type; types other than Train
                    // and Car get a generic one.
                    when (q.transportType) {
                        "Train" -> {
                            TripQueries.showToastRes(R.string.The_train_has_been_deleted, q.activity, 0)
                        }

                        "Car" -> {
                            TripQueries.showToastRes(R.string.The_car_rental_has_been_deleted, q.activity, 0)
                        }

                        else -> {
                            TripQueries.showToastRes(R.string.Done, q.activity, 0)
                        }
                    }
                    Analytics.track(816, q.activity)
                    q.close()
                } else {
                    pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(q.context), q.activity!!)
                }
                return false
            }
        }
    }

    override fun reset() {
        when (kind) {
            13 -> {

            }
            // Disables the three import fields while the task runs; handleResult kind 17 enables
            // them again.
            17 -> {
                val e = (target as ImportLoginFragment).imec
                (e.first as EditTextFrameLayout).isEnabled = false
                (e.second as EditTextFrameLayout).isEnabled = false
                (e.third as EditTextFrameLayout).isEnabled = false
            }
            // Disables the reset button so it cannot be pressed again during the request.
            18 -> {
                val disableClick = (target as LuxeLoginFragment).binding.f
                (disableClick as WaitingButton).isEnabled = false
            }
        }
    }

    fun onReleased() {
    }


    override fun onImageRecycled() {
        when (kind) {
            // Sets the loaded flag and shows the wrapped view, reversing what cancelLoad did for
            // kind 4.
            4 -> {
                val vm = target as CityTaskFactory2
                vm.loaded = true
                val b = vm.target as MultiWrapper
                b.setVisibility2(0)
            }
            25 -> {
                val js = target as HotelAccommodationFragment
                js.logoView.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Does the network or database work for each action kind and returns the value that
     * handleResult for the same kind expects.
     */
    override fun createTask(): Any? {
        when (kind) {
            13 -> {
                val b = target as AddTripItemFragment
                val success: Boolean
                val json: String? =
                    GuideDataUtils.getStringOrDefault("KY_DATA", "", b.arguments)
                // Missing or blank KY_DATA returns false without calling the API.
                if (AppUtils.isBlank(json)) {
                    success = false
                } else {
                    // A malformed string makes the JSONObject constructor throw JSONException out
                    // of this method. A missing activities object fails the non-null assertion.
                    val i = JSONObject(json)
                    val idTrip = i.optInt("voyage_id")
                    val result = i.optJSONObject("activities")!!
                    val idActivity = result.optInt("id")
                    TravelApi.deleteActivity(idTrip, b.requireContext(), idActivity)
                    success = true
                }
                return success
            }
            17 -> {
                val q = target as ImportLoginFragment
                val binding = q.imec
                val context = q.context
                val result = ApiResponse()
                // A direct import is attempted only when a merge_user group is stored, the saved
                // account has a non-blank first or last name, all three fields are filled, and the
                // first two fields match the saved values ignoring case.
                if (Ancillary.findGroupByType("merge_user", DatabaseHelper2.getInstance(context)) != null) {
                    val user = UserSession.getInstance(context).getAccount(context)
                    var importResult: ApiResponse? = null
                    val savedName = AppUtils.nullToDefault(user.firstName, "")
                    val savedEmail = AppUtils.nullToDefault(user.lastName, "")
                    // Names are compared case-insensitively, so "smith" and "Smith" match.
                    if ((!AppUtils.isBlank(savedName) || !AppUtils.isBlank(savedEmail))
                        && !(binding.first as EditTextFrameLayout).isEmpty()
                        && !(binding.second as EditTextFrameLayout).isEmpty()
                        && !(binding.third as EditTextFrameLayout).isEmpty()
                        && savedName.equals((binding.first as EditTextFrameLayout).text.toString(), ignoreCase = true)
                        && savedEmail.equals((binding.second as EditTextFrameLayout).text.toString(), ignoreCase = true)
                    ) {
                        // The third field holds the booking id, which becomes the final path
                        // segment of the import URL.
                        val bookingId = (binding.third as EditTextFrameLayout).text.toString()
                        val travelerId = UserSession.getUserId(context)
                        importResult = HttpClient.postJsonWithContext(
                            "POST",
                            ApiEndpoints.url(String.format(
                                ImageUrls.usLocale, "%s://%s/v1/travelers/%d/guides/import/%s",
                                "https", "api.service.example", travelerId, bookingId
                            )),
                            pk.AppUtils.createJsonAuthHeaders(context!!), "", true, context
                        )
                    }
                    if (importResult != null) {
                        result.code = importResult.code
                    }
                    // An OK import always returns here and never falls through to loginUser, even
                    // without a voyage id.
                    if (importResult != null && importResult.isOk()) {
                        try {
                            val voyageId = JSONObject(importResult.data as String).optInt("voyage_id")
                            // Only a positive voyage id produces a deep-link target and code 220.
                            // An id of 0, which is optInt's default for a missing key, keeps the
                            // import's own code.
                            if (voyageId > 0 && importResult.isOk()) {
                                val voyage = DeepLinkTarget()
                                voyage.voyageId = voyageId
                                result.data = voyage
                                result.code = 220
                            }
                            return result
                        } catch (e: JSONException) {
                            return result
                        }
                    }
                }
                // Reached when no import was attempted or the import was not OK; the login code is
                // then stored as the response code.
                result.code = app.util5.AppUtils.loginUser(
                    "", "", (binding.first as EditTextFrameLayout).text.toString(),
                    (binding.second as EditTextFrameLayout).text.toString(),
                    (binding.third as EditTextFrameLayout).text.toString(), "", "", "booking_id", null, null, "",
                    DatabaseHelper2.getInstance(context), context
                )
                return result
            }
            // Any Throwable from building the JSON or posting it is logged and turned into a null
            // result.
            18 -> {
                val q = target as LuxeLoginFragment
                val email = q.emailField.text.toString()
                val c = q.context
                var qcr: ApiResponse?
                try {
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
                    AppUtils.logError(e, true)
                    qcr = null
                }
                return qcr
            }
            else -> {
                val q = target as AddTransportFragment
                // The trip id passed to deleteTransport comes from the database's main trip, not
                // from the fragment arguments.
                val type = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(q.requireContext()))
                // The transport id comes from the id key of the KY_DATA argument.
                val id = AppUtils.parseJsonSafe(GuideDataUtils.getStringOrDefault("KY_DATA", "", q.arguments)).optInt("id")
                return TravelApi.deleteTransport(type, q.requireContext(), id)
            }
        }
    }

    fun onResumed() {
    }

    /**
     * The target must be the Resources used to build each drawable. The options are not used.
     */
    override fun transcode(k: Resource<Bitmap>,
                   options: Options
    ): Resource<BitmapDrawable>? {
        val r = target as Resources
        return LazyBitmapDrawableResource.obtain(r, k)
    }

    /**
     * Synchronized so that concurrent releases do not corrupt the unsynchronized ArrayDeque.
     */
    @Synchronized
    fun release(parser: GifHeaderParser) {
        // Clears the parser's state before returning it to the pool, so the next user starts
        // fresh.
        parser.clear()
        @Suppress("UNCHECKED_CAST")
        (target as ArrayDeque<GifHeaderParser>).offer(parser)
    }

    /**
     * Gates each action before it starts. Returning false means the task should not run, and an
     * error may already be on screen.
     */
    override fun isReady(): Boolean {
        when (kind) {
            13 -> {
                return pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, target as AddTripItemFragment)
            }
            // Every field must be present and non-empty; otherwise one error message covers all
            // the missing input.
            17 -> {
                val q = target as ImportLoginFragment
                val g = q.imec
                val activity = q.activity
                val first = g.first as EditTextFrameLayout?
                val second = g.second as EditTextFrameLayout?
                val third = g.third as EditTextFrameLayout?

                if (first != null && !first.isEmpty() && second != null && !second.isEmpty()
                    && third != null && !third.isEmpty()) {
                    return true
                }
                pk.AppUtils.showErrorMessageById(R.string.Please_fill_every_fields, activity!!)
                return false
            }
            18 -> {
                val bundle = Bundle()
                bundle.putString("action", "forgot_password")

                val q = target as LuxeLoginFragment
                // The forgot_password event is logged on every call, including calls where
                // validation fails below.
                app.util.Analytics.logEvent(q.context, "login", bundle)

                // An empty field and a badly formed address both set the same error on the field.
                val isEmailValid_ = q.emailField.hasValue()

                if (!isEmailValid_) {
                    q.emailField.setError(q.getString(R.string.Please_enter_a_valid_email))
                } else if(!AppUtils.isValidEmail(q.emailField.text.toString())) {
                        q.emailField.setError(q.getString(R.string.Please_enter_a_valid_email))
                } else {
                    return true
                }


                return false
            }
        }
        // Kind 13 and every unlisted kind only require network connectivity.
        return pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, target as AddTransportFragment)
    }

}
