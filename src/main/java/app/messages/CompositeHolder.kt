package app.messages

import app.remote.ApiEndpoints
import account.AccountDialog
import account.ContactEditDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.camera.core.impl.e_2
import androidx.fragment.app.Fragment
import background.TaskRunner
import com.ceag.app.R
import com.velbevik.view.component.AirLineImageView
import com.velbevik.view.component.EditTextFrameLayout
import com.velbevik.view.component.police.TextViewStyleBase
import com.velbevik.view.travel.destination.TripEntryActivity
import pk.AppUtils as Helpers
import app.remote.ImageUrls
import database.AppDatabase
import flights.FlightItem
import app.http.HttpClient
import app.guide.util.GuideDataUtils as FragmentUtils
import model.GraphicItem
import app.api.ApiResponse as HttpResult
import session.SessionComponent
import store.GraphicStore
import sync.DataManager
import app.command.ActionCallback
import tasks.ManagerTask
import app.trip.support.TripEntryController
import app.util.UserSession as Preferences
import app.util.AppUtils as TextUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/**
 * Each constructor fills primary and secondary with different types, and each method casts them
 * without checking kind. A method works only on a holder built by the constructor it expects;
 * anything else fails with a cast error.
 */
class CompositeHolder(
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?,
    @JvmField val kind: Int,
) : ActionCallback, Callback {

    /**
     * flag is ignored; both slots stay null.
     */
    constructor(kind: Int, flag: Boolean) : this(null, null, kind)

    // Note the swapped order: the first value goes to secondary, the second to primary
    constructor(secondary: Any?, primary: Any?, flag: Boolean, kind: Int) : this(primary, secondary, kind)

    /**
     * bindLayover reads primary as the main layover text and secondary as the date text.
     */
    constructor(view: View) : this(
        view.findViewById<TextView>(R.id.airportTransferTimeRemainingTV),
        view.findViewById<TextView>(R.id.layoverDateTV),
        22,
    )

    constructor(menu: TripEntryController, activity: TripEntryActivity) : this(
        menu,
        activity.findViewById<ViewGroup>(R.id.menuItemContainerLL),
        13,
    )

    /**
     * airlineImage is not stored.
     */
    constructor(first: TextViewStyleBase, airlineImage: AirLineImageView, second: TextViewStyleBase) : this(first, second, 9)

    /**
     * Returns false unless an edited email or phone holds text; only then is the offline check
     * applied.
     */
    override fun isReady(): Boolean {
        val dialog: Fragment = secondary as ContactEditDialog
        dialog.activity
        val binding = primary as e_2
        val email = binding.e as EditTextFrameLayout
        if (!email.isChanged() || !!TextUtil.isBlank(email.text.toString())) {
            val phone = binding.f as EditTextFrameLayout
            if (!phone.isChanged() || TextUtil.isEmpty(phone.text.toString())) {
                return false
            }
        }
        return Helpers.ensureNetworkOrDefer(
            R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
            dialog
        )
    }

    fun clear() {
        this.primary = null
        this.secondary = null
    }

    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        GraphicStore.update(
            "graphic",
            (primary as GraphicItem).id,
            secondary as AppDatabase
        )
    }

    /**
     * The inputs disabled in onStarted are re-enabled whatever the outcome.
     */
    override fun handleResult(value: Any?): Boolean {
        val callback = value as HttpResult

        val input = primary as e_2

        (input.c as View).setEnabled(true)
        (input.e as EditTextFrameLayout).setEnabled(true)
        (input.d as View).setEnabled(true)
        (input.f as EditTextFrameLayout).setEnabled(true)

        val dialog = secondary as ContactEditDialog

        dialog.saveButton.isEnabled = true

        if (HttpResult.isSuccessful(callback)) {
            val context = dialog.context
            val settings = Preferences.getInstance(context)
            val travelerCache = settings.loadProfile(context)
            val emailField = input.e as EditTextFrameLayout?
            travelerCache.email = if (emailField == null) "" else emailField.text.toString()
            val phoneField = input.f as EditTextFrameLayout?
            travelerCache.phone = if (phoneField == null) "" else phoneField.text.toString()
            settings.saveProfile(travelerCache, context)
        }

        var fragment: AccountDialog? = null
        if (dialog.getParentFragment() is AccountDialog) {
            fragment = dialog.getParentFragment() as AccountDialog
        } else {
            dialog.activity
        }

        (input.e as EditTextFrameLayout?)?.text?.toString()

        // The parent must be an AccountDialog; otherwise this throws.
        fragment!!

        // No UI work is done once the fragment is gone.
        if (!FragmentUtils.isFragmentGone(fragment)) {
            if (HttpResult.isSuccessful(callback)) {
                fragment.dismiss()
            } else {
                val errorMsg = TextUtil.parseJson(callback.body as String?).optString("error")
                // An alert appears only when the response names an error.
                if (!TextUtil.isEmpty(errorMsg)) {
                    val activity = fragment.activity
                    val owner = FragmentUtils.getContextOf(activity)
                    if (owner != null) {
                        Helpers.showMessageDialog(
                            owner.getString(R.string.Whoops__),
                            owner.getString(R.string.An_error_has_occured__please_try_later) + "\n" + errorMsg,
                            activity
                        )
                    }
                }
            }

            // The refresh runs after both success and failure.
            val component = FragmentUtils.findComponent(SessionComponent::class.java, fragment.activity) as SessionComponent
            val manager = component.dataManager as DataManager
            TaskRunner.run(ManagerTask(manager, "", 28))
        }

        return false
    }

    override fun createTask(): Any? {
        val dialog = secondary as ContactEditDialog

        val context = dialog.context

        val input = primary as e_2
        val email = (input.e as EditTextFrameLayout).text.toString()
        val phone = (input.f as EditTextFrameLayout).text.toString()

        var result: HttpResult? = null
        try {
            val travelerId = Preferences.getUserId(context)
            // Without a traveler id no request is sent and null is returned.
            if (travelerId >= 1) {
                val json = JSONObject()

                // An empty field is left out of the body rather than sent empty.
                if (!TextUtil.isEmpty(email)) {
                    json.put("email", email)
                }

                if (!TextUtil.isEmpty(phone)) {
                    json.put("phone", phone)
                }
                result = HttpClient.postJsonWithOptionalBody(
                    "PUT",
                    ApiEndpoints.url(String.format(
                        ImageUrls.usLocale,
                        "%s://%s/v1/travelers/%d/profile",
                        "https",
                        "api1.service.example",
                        travelerId
                    )),
                    Helpers.createJsonAuthHeaders(context),
                    json,
                    true,
                    context
                )
            }
        } catch (e: Exception) {
            // Any failure is logged and null is returned.
            TextUtil.logError(e, true, "updateUserEmail ")
        }

        return result
    }

    fun bindLayover(spec: FlightItem) {
        val layoverMainTV = primary as TextView
        // Both start hidden so text from a previous bind never stays visible.
        layoverMainTV.visibility = View.GONE
        val layoverDateTV = secondary as TextView
        layoverDateTV.visibility = View.GONE

        val layover = spec.segment
        if (layover.flight.showLayover && layover.layoverMinutes > 0) {
            layoverMainTV.text = layoverMainTV.context.getString(
                R.string.STRING_layover,
                TextUtil.formatSecondsDuration(layover.layoverMinutes * 60L, layoverMainTV.context)
            )
            layoverMainTV.visibility = View.VISIBLE

            // The date is shown only for a segment that is not the last.
            if (!layover.isLast) {
                layoverDateTV.text = layover.layoverDate
                layoverDateTV.visibility = View.VISIBLE
            }
        }
    }

    override fun reset() {
        (secondary as ContactEditDialog).saveButton.isEnabled = false

        // Disabled until onFinished so the fields cannot change while the request runs.
        val inputData = primary as e_2
        (inputData.c as View).isEnabled = false
        (inputData.e as EditTextFrameLayout).isEnabled = false
        (inputData.d as View).isEnabled = false
        (inputData.f as EditTextFrameLayout).isEnabled = false
    }

}
