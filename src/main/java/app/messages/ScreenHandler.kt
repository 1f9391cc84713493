/*
 * Bundles two callback roles into one object, with `type` picking which branch of each `when` runs
 * and which class `o` is cast to. Through ActionCallback, `onStart` and `onComplete` show and hide
 * progress around an action, either on a UserProfileFragment (type 8) or on a ResetPasswordDialog.
 * Through TaskListener, the methods form a pipeline over the same target. `isReady` validates
 * input and `reset` disables it. `createTask` produces a result, and `handleResult` re-enables the
 * inputs and reports the outcome. The casts in `handleResult` expect the value `createTask`
 * returned for the same type: an ApiResponse for types 9 and 26, and an Int for the password-reset
 * branch.
 */
package app.messages

import android.os.Bundle
import android.widget.CheckBox
import android.widget.Toast
import app.api.ApiResponse
import app.database.DatabaseHelper2
import com.ceag.app.R
import com.velbevik.view.component.EditTextFrameLayout
import com.velbevik.view.component.IconTextView
import com.velbevik.view.container.GuidesActivity
import com.velbevik.view.itinerary.map.ItineraryMapActivity
import com.velbevik.view.travel.destination.TripEntryActivity
import com.velbevik.view.travel.segment.flight.SearchFlightFragment
import app.util.Analytics
import app.util.AppUtils
import app.flight.SearchFlightResultDialog
import app.solvovia.FlightAdapter
import app.solvovia.InvitationDialogFragment
import flights.FlightListDialog
import app.remote.CacheCleaner
import app.launcher.ActivityLauncher
import login.ActionCallback
import app.command.ActionCallback as TaskListener
import account2.LoginFragment
import app.nav.NavigationHelper
import org.json.JSONObject
import app.account.UserPreferences as Prefs
import profile.UserProfileFragment
import app.util5.AppUtils as ResetPasswordApi
import app.sync2.TripUtils
import app.api.TravelApi
import app.guide.util.GuideDataUtils as FragmentUtils
import support.AccountApi
import app.support2.AppUtils2
import pk.AppUtils as Dialogs
import app.support2.TripQueries
import app.webdialog.ResetPasswordDialog
import java.util.Locale

// Shared callback object: [type] selects the role this instance plays and what [o] holds.
class ScreenHandler private constructor(@JvmField val type: Int, @JvmField var o: Any?) : ActionCallback, TaskListener {
    /**
     * The flag is not stored and `o` starts as null, so `o` must be assigned before any method
     * that casts it is called.
     */
    constructor(type: Int, flag: Boolean) : this(type, null)
    /**
     * Same as the primary constructor with the argument order swapped: target first, then type.
     */
    constructor(target: Any?, type: Int) : this(type, target)
    /**
     * The first view is not kept, and type 22 matches no `when` branch in this class, so every
     * dispatching method takes its else path with this target.
     */
    constructor(view: IconTextView, target: IconTextView) : this(22, target)

    /**
     * Type 8 finishes the profile flow, and any other type dismisses the reset-password dialog
     * held in `o`.
     */
    override fun onComplete() {
        when (type) {
            8 -> {
                val f = o as UserProfileFragment
                // UI work runs only when FragmentUtils.isFragmentGone reports false, so a detached
                // fragment is left untouched.
                if (!FragmentUtils.isFragmentGone(f)) {
                    ActivityLauncher.hideProgress(f)
                    NavigationHelper.openSplashScreen(f.activity)
                    val avatar = f.avatarView
                    // The avatar bitmap is cleared after the splash screen is opened.
                    if (avatar != null) avatar.setImageBitmap(null)
                }
            }

            else -> {
                (o as ResetPasswordDialog).dismiss()
            }
        }
    }

    /**
     * Mirrors `onComplete`: type 8 disables the login button before showing progress on the
     * fragment, and other types show progress on the dialog.
     */
    override fun onStart() {
        when (type) {
            8 -> {
                val f = o as UserProfileFragment
                f.loginButton.isEnabled = false
                ActivityLauncher.showProgress(56500, f)
            }

            else -> {
                ActivityLauncher.showProgress(o as ResetPasswordDialog)
            }
        }
    }

    /**
     * Moves the map activity's pager without letting its page-change callback react. The callback
     * is removed, the page is set, then the callback is registered again. Negative positions clamp
     * to 0, so -1 selects the first page.
     */
    fun setPage(position: Int) {
        val activity = o as ItineraryMapActivity
        // Returns silently when the activity has no pager yet.
        val pager = activity.viewPager ?: return
        activity.mManualFlip = true
        pager.unregisterOnPageChangeCallback(activity.pageChangeCallback)
        activity.viewPager!!.setCurrentItem(Math.max(position, 0))
        activity.viewPager!!.registerOnPageChangeCallback(activity.pageChangeCallback)
    }

    /**
     * Returns false after showing feedback when input is missing, and otherwise defers to
     * `Dialogs.ensureNetworkOrDefer` for the connectivity check.
     */
    override fun isReady(): Boolean {
        return when (type) {

            9 -> {
                with(o as SearchFlightFragment) {
                    // The airline code is checked before the flight number. Only the first blank
                    // field gets an error, and the method returns without checking the other.
                    if (AppUtils.isBlank(getIataCode())) {
                        (views.airlineField as EditTextFrameLayout).setError(getString(R.string.Please_fill_every_fields))
                        false
                    } else if (AppUtils.isBlank((views.flightNumberField as EditTextFrameLayout).text.toString())) {
                        (views.flightNumberField as EditTextFrameLayout).setError(getString(R.string.Please_fill_every_fields))
                        false
                    } else
                        Dialogs.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)
                }
            }

            26 -> {
                with(o as InvitationDialogFragment) {
                    // While the invitation dialog is in editing mode the task is never ready.
                    if (editing) false
                    else Dialogs.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)
                }
            }

            else -> {
                with(o as LoginFragment) {
                    // A missing login form or a blank username both lead to the same missing-info
                    // dialog.
                    if (loginBranch == null || AppUtils.isBlank(loginBranch!!.username)) {
                        Dialogs.showMissingInfoDialog(
                            R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information,
                            this
                        )
                        false
                    } else
                        Dialogs.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)
                }
            }
        }
    }

    /**
     * Does the work for the current type and returns its result, which `handleResult` later casts.
     */
    override fun createTask(): Any? {
        return when (type) {
            9 -> {
                val api = ApiResponse()
                with(o as SearchFlightFragment) {
                    val airline = getIataCode()
                    val ac = context
                    // The app id and key are produced at runtime by AppUtils.decryptStrings, each
                    // from three string resources, and are sent as query parameters.
                    val appId = AppUtils.decryptStrings(R.string.FDSKJFDS_sk, R.string.FDSKJFDS_em, R.string.FDSKJFDS_ss, ac)
                    val appKey = AppUtils.decryptStrings(R.string.TEGGG_sk, R.string.TEGGG_em, R.string.TEGGG_ss, ac)
                    // The path carries airline code, flight number and departure year, month and
                    // day. The month and day are appended as plain integers without zero padding,
                    // and the user's preferred locale language is sent as an extended option.
                    val checkUrl = com.google.android.gms.maps.model.SharedHelpers.builderOf(
                        "https://api.flightstats.com/flex/schedules/rest/v1/json/flight/",
                        airline, "/"
                    ).append((views.flightNumberField as EditTextFrameLayout).text.toString()).append("/departing/")
                        .append(selectedDate.year).append("/").append(selectedDate.monthValue).append("/")
                        .append(selectedDate.dayOfMonth).append("?appId=").append(appId).append("&appKey=").append(appKey)
                        .append("&utc=false&codeType=iata&extendedOptions=languageCode:")
                        .append(Prefs.getInstance(ac).locale.language).append(",useInlinedReferences").toString()
                    var entity: JSONObject? = null
                    // The response body is read as a nullable String and only parsed when it is
                    // not blank.
                    val response = CacheCleaner.download(
                        checkUrl,
                        60000,
                        null,
                        false,
                        60000
                    ).body as String?
                    if (!AppUtils.isBlank(response)) {
                        entity = JSONObject(response)
                    }
                    if (entity == null) {
                        // No usable body is reported as 404, which `handleResult` then treats as a
                        // failed response.
                        api.code = 404
                    } else {
                        // An "error" object becomes the response data, with its httpStatusCode as
                        // the code. `optInt` yields 0 when that field is absent. A value of 400
                        // lets `handleResult` show the server's errorMessage.
                        if (entity.has("error")) {
                            val error = entity.optJSONObject("error")
                            api.data = error
                            api.code = error.optInt("httpStatusCode")
                        } else {
                            api.data = entity
                            api.code = 200
                        }
                    }
                    api
                }
            }
            26 -> {
                with(o as InvitationDialogFragment) {
                    try {
                        val adapter = recyclerView.adapter as FlightAdapter?
                        if (adapter != null) {
                            // The adapter's flights are serialized and shared against the main
                            // trip id from the database.
                            val tripId = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(context))
                            val object1 = adapter.toJson()
                            // This `return` exits `createTask` itself, because `with` is inline.
                            return TravelApi.shareFlightAlerts(tripId, context!!, object1)
                        }
                    } catch (e: Exception) {
                    }
                    // Null is returned when there is no adapter or when any exception was
                    // swallowed above.
                    null
                }
            }
            else -> {
                with(o as LoginFragment) {
                    // Relies on `isReady` having confirmed a form with a non-blank username.
                    val email = loginBranch!!.username
                    // The value returned by the reset call is the task result that `handleResult`
                    // reads as an Int.
                    ResetPasswordApi.sendResetPassword(context, email)
                }
            }
        }
    }

    /**
     * Disables the inputs for the running task; `handleResult` turns them back on.
     */
    override fun reset() {
        when (type) {
            9 -> {
                with(o as SearchFlightFragment) {
                    (views.airlineField as EditTextFrameLayout).isEnabled = false
                    (views.flightNumberField as EditTextFrameLayout).isEnabled = false
                }
            }
            26 -> {
                with(o as InvitationDialogFragment) {
                    recyclerView.isEnabled = false
                }
            }

            else -> {
                (o as LoginFragment).loginBranch?.setFieldsEnabled(false)
            }
        }
    }

    /**
     * Restores the inputs and shows the outcome for the current type, but only while the target
     * fragment is still present.
     */
    override fun handleResult(result: Any?): Boolean {
        when (type) {
            9 -> {
                val api = result as ApiResponse?
                with(o as SearchFlightFragment) {
                    if (!FragmentUtils.isFragmentGone(this)) {
                        (views.airlineField as EditTextFrameLayout).isEnabled = true
                        (views.flightNumberField as EditTextFrameLayout).isEnabled = true
                        // The number of scheduled flights picks the UI. For example, 3 flights
                        // open FlightListDialog with the whole response JSON under "KY_DATA",
                        // exactly 1 opens the single-result dialog, and 0 or a missing array shows
                        // "cannot find flight".
                        if (ApiResponse.isOk(api) && api!!.isSuccess() && !AppUtils.isNullOrEmpty(api.data)) {
                            val scheduledFlights = (api.data as JSONObject).optJSONArray("scheduledFlights")
                            var n = 0
                            if (scheduledFlights != null) {
                                n = scheduledFlights.length()
                            }
                            if (n > 1) {
                                val obj = (api.data as JSONObject).toString()
                                val dialog = FlightListDialog()
                                dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent)
                                val bundle = Bundle()
                                bundle.putString("KY_DATA", obj)
                                dialog.arguments = bundle
                                dialog.show(childFragmentManager, FlightListDialog::class.java.toString())
                            } else if (n == 1) {
                                // `scheduledFlights` is non-null here because `n` can only be 1
                                // when the array existed.
                                SearchFlightResultDialog.showMessage(scheduledFlights!!.getJSONObject(0).toString(), false, this.childFragmentManager)
                            } else {
                                Dialogs.showTwoStringDialog(
                                    R.string.Cannot_find_flight,
                                    R.string.Please_verify_your_flight_number_and_airline_information,
                                    activity!!
                                )
                            }
                        } else if (ApiResponse.hasStatus(400, api) && !AppUtils.isNullOrEmpty(api!!.data)) {
                            // A 400 response with data shows the server's errorMessage text.
                            Dialogs.showCancelMessage((api.data as JSONObject).optString("errorMessage"), activity!!)
                        } else {
                            // Any other failure, including the 404 set when no body came back,
                            // shows the generic connection error.
                            Dialogs.showCancelMessage(AppUtils2.getConnectionErrorMessage(context), activity!!)
                        }
                    }
                }
            }
            26 -> {
                val apiResponse = result as ApiResponse?
                with(o as InvitationDialogFragment) {
                    if (!FragmentUtils.isFragmentGone(this)) {
                        try {
                            // On success, a travel sync is scheduled, a TripEntryActivity host is
                            // asked to reload, a toast confirms, and the dialog closes.
                            if (ApiResponse.succeeded(apiResponse)) {
                                TripUtils.scheduleTravelSync(context, false)
                                if (activity is TripEntryActivity) {
                                    (activity as TripEntryActivity).requestData(20)
                                }
                                TripQueries.showToastRes(R.string.Done, activity, Toast.LENGTH_SHORT)
                                dismiss()
                            } else if (apiResponse != null && !AppUtils.isNullOrEmpty(apiResponse.data)) {
                                // Failure data is treated as a message string for the cancel
                                // dialog.
                                val message = apiResponse.data as String?
                                Dialogs.showCancelDialog(activity!!, message)
                            } else if (Dialogs.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
                                // The generic error toast appears only when `ensureNetworkOrDefer`
                                // returns true, meaning the network check passed.
                                TripQueries.showToastRes(R.string.An_error_has_occured__please_try_later, activity, Toast.LENGTH_LONG)
                            }
                        } catch (e: Exception) {
                        } finally {
                            // The list is re-enabled even after a swallowed exception, provided
                            // the fragment is still present.
                            if (recyclerView != null && !FragmentUtils.isFragmentGone(this)) {
                                recyclerView.isEnabled = true
                            }
                        }
                    }
                }
            }
            else -> {
                // A null result makes the `!!` below throw.
                val resultResetPass = result as Int?
                with(o as LoginFragment) {
                    if (!FragmentUtils.isFragmentGone(this)) {
                        val form = loginBranch
                        if (form != null) {
                            form.setFieldsEnabled(true)
                            val email = loginBranch!!.username
                            // 200 confirms the email was sent, 201 reports an account problem, and
                            // -1 shows the connection error. Any other code, such as 404, says the
                            // address matches no account.
                            when (resultResetPass!!) {
                                200 -> {
                                    val message = getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, email)
                                    Dialogs.showOkDialogMessage(message, this)
                                }

                                201 -> Dialogs.showOkDialogMessage(
                                    getString(R.string.There_s_an_error_with_your_account__We_can_t_send_the_e_mail__),
                                    this
                                )

                                -1 -> Dialogs.showOkDialogMessage(
                                    AppUtils2.getConnectionErrorMessage(context),
                                    this
                                )

                                else -> Dialogs.showOkDialogMessage(
                                    getString(
                                        R.string.The_email_address_STRING_does_not_match_any_account___Please_enter_the_email_associated_to_your_account,
                                        email
                                    ), this
                                )
                            }
                        }
                    }
                }
            }
        }

        // Every branch ends here, so the result is false for all types and outcomes.
        return false
    }
}
