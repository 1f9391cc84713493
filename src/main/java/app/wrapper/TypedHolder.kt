/*
 * Holds two untyped slots whose contents depend on which constructor ran, with kind recording the
 * variant. The toggle constructor pairs two toggle buttons and installs a touch listener on each.
 * The view constructor hides a row and attaches a guide adapter to a list. The ActionCallback
 * methods cast primary to NotificationSource and secondary to WaitingViewHolder, so they only work
 * on a holder built with those values. isReady handles most item types at once; only leftover
 * types report true, and for train and flight items createTask fetches transport data that
 * handleResult then opens.
 */
package app.wrapper

import android.content.Intent
import android.view.View
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.command.ActionCallback
import app.guide.util.GuideDataUtils
import app.imagemenu.ToggleTouchListener
import app.poi3.TypedValue2
import app.riskalert.RiskAlertDialog
import app.upselling.UpsellingView
import app.util.AppUtils
import chat.ConversationDialog
import com.ceag.app.R
import com.velbevik.dao.model.container.travel.TravelRole
import com.velbevik.view.BaseActivity
import com.velbevik.view.BaseNotificationActivity
import com.velbevik.view.travel.trip.activity.TripActivity
import itinerary.FragmentCallbacks
import notifications.NotificationSource
import org.json.JSONException
import org.json.JSONObject
import travel.guide.adapter.GuideRecyclerAdapter
import ui.spans.WaitingViewHolder

/** Holds up to two values whose meaning depends on [kind]. */
class TypedHolder : ActionCallback {
    /**
     * Set by every constructor: 11 for the toggle pair, 0 for the view setup, and the caller's
     * value otherwise.
     */
    val kind: Int
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null

    /**
     * Only secondary is filled; primary stays null.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        secondary = value
    }

    /**
     * Note the order: value goes to secondary and other to primary.
     */
    constructor(value: Any?, other: Any?, kind: Int) {
        this.kind = kind
        secondary = value
        primary = other
    }

    /**
     * Opposite order to the constructor above: value goes to primary and other to secondary.
     */
    constructor(value: Any?, other: Any?, flag: Boolean, kind: Int) {
        this.kind = kind
        primary = value
        secondary = other
    }

    constructor(toggleOn: ToggleButton, toggleOff: ToggleButton) {
        kind = 11
        primary = toggleOn
        secondary = toggleOff
        // The two listeners differ only in the last argument, 1 for the on toggle and 0 for the
        // off toggle.
        toggleOn.setOnTouchListener(ToggleTouchListener(this, null, 1))
        toggleOff.setOnTouchListener(ToggleTouchListener(this, null, 0))
    }

    constructor(view: View, fragmentCallbacks: FragmentCallbacks) {
        kind = 0
        // The row starts hidden, and the non-null assertion throws if the layout lacks this id.
        primary = view.findViewById<View>(R.id.visitDocumentRow)!!.apply {
            visibility = View.GONE
        }

        val rv = view.findViewById<RecyclerView>(R.id.visitDocumentRV)!!
        util.AppUtils.setupRecyclerView(rv, false, 36, rv.context)
        val h = TypedValue2(fragmentCallbacks, 2)

        secondary = GuideRecyclerAdapter(h, 8).also { adapter ->
            rv.adapter = adapter
        }
    }

    /**
     * Returns false with no action while the fragment's clicks are locked. Each recognised type
     * acts here and returns false, so true comes only from an unlocked item whose type matches no
     * branch, such as "train" or "flight".
     */
    override fun isReady(): Boolean {
        val item = (secondary as WaitingViewHolder).item
        val fragment = (primary as NotificationSource).fragment
        val locked = fragment.clickLocked
        var needsBackgroundWork = false
        if (!locked) {
            var alert = ""
            if (!AppUtils.isEmpty("") && "" == item.type) {
                // Without upselling data nothing is shown and false is returned.
                val upsellingData = item.toUpsellingData() ?: return needsBackgroundWork
                UpsellingView.show(upsellingData, fragment.fragmentManagerSafe)
            } else {
                if ("flight_online_checkin" == item.type) {
                    val jsonData = item.getJSONData()
                    if (jsonData != null) {
                        // optInt yields 0 for a missing key, so both ids may reach startCheckIn as
                        // 0.
                        val voyageId = jsonData.optInt("voyage_id")
                        val transportId = jsonData.optInt("transport_id")
                        com.bumptech.glide.TripHelper.startCheckIn(voyageId, fragment.activity as BaseActivity?, transportId)
                    }
                    return needsBackgroundWork
                }
                if ("risk_alert" == item.type) {
                    val jsonData = item.getJSONData()
                    if (jsonData != null) {
                        RiskAlertDialog.showRiskAlert(jsonData.toString(), fragment.fragmentManagerSafe, fragment.context)
                    }
                    return needsBackgroundWork
                }
                if ("voyage" == item.type) {
                    val travelId = item.getTravelId()
                    GuideDataUtils.openTravel(travelId, fragment.activity, TravelRole.ROLE_TRAVELER)
                    return needsBackgroundWork
                }
                if ("agent_chat" == item.type) {
                    // Splits on "_group_" and drops trailing empty pieces, e.g. "abc_group_42"
                    // gives ["abc", "42"], and 42 becomes the conversation id. A thread id without
                    // the separator gives one part, and nothing is opened.
                    val parts = item.getThreadId().split("_group_").dropLastWhile { it.isEmpty() }
                    if (parts.size < 2) {
                        return needsBackgroundWork
                    }
                    ConversationDialog.showConversation(
                        AppUtils.toInt(parts[1]),
                        fragment.activity is TripActivity,
                        item.getTravelId(),
                        fragment.fragmentManagerSafe
                    )
                    return needsBackgroundWork
                }
                if ("contextual_notification" == item.type) {
                    val jsonNotificationData = item.getJSONNotificationData()
                    if (jsonNotificationData != null) {
                        val intent = Intent()
                        try {
                            val jsonData = item.getJSONData()
                            if (jsonData != null) {
                                // getString throws when "alert" is missing or null; the catch
                                // keeps alert at its initial value, so the notification still
                                // opens.
                                alert = jsonData.getString("alert")
                            }
                        } catch (ignored: JSONException) {
                            // the alert text stays empty
                        }
                        BaseNotificationActivity.onShowScheduleNotification(
                            intent.putExtra("BCD_2", alert),
                            jsonNotificationData,
                            fragment.activity
                        )
                    }
                    return needsBackgroundWork
                }
                if ("default" == item.type) {
                    val dataUrl = item.getDataUrl()
                    if (!AppUtils.isEmpty(dataUrl)) {
                        AppUtils.openLink(dataUrl, -1, true, false, false, false, fragment.activity)
                    }
                    return needsBackgroundWork
                }
            }
            // Reached only when no type branch returned.
            needsBackgroundWork = true
        }
        return needsBackgroundWork
    }

    /**
     * The two toggles always end in opposite states; the casts fail unless the holder came from
     * the toggle constructor.
     */
    fun setToggleChecked(z: Boolean) {
        (primary as ToggleButton).isChecked = z
        (secondary as ToggleButton).isChecked = !z
    }

    /**
     * Opens the fetched transport only if the fragment is not unavailable, the result is non-null
     * and the item is still a train or flight. Always returns false.
     */
    override fun handleResult(o: Any?): Boolean {
        // A nullable cast, so the null that createTask returns for other types passes through and
        // is skipped below.
        val output = o as JSONObject?
        val suggestion = (secondary as WaitingViewHolder).item
        val h2: Fragment = (primary as NotificationSource).fragment
        if (!GuideDataUtils.isUnavailable(h2)
                && output != null && ("train" == suggestion.type || "flight" == suggestion.type)
        ) {
            com.bumptech.glide.TripHelper.openItem(
                output.toString(), output.optString(
                    "transport_type"
                ),
                suggestion.getTransportId(), h2.childFragmentManager, h2.context
            )
        }
        return false
    }

    /**
     * Only train and flight items fetch data. Every other type yields null, which handleResult
     * ignores.
     */
    override fun createTask(): Any? {
        val item = (secondary as WaitingViewHolder).item
        val controller = primary as NotificationSource
        val result: JSONObject?
        if ("train" != item.type && "flight" != item.type) {
            result = null
        } else {
            val transportId = item.getTransportId()
            val travelId = item.getTravelId()
            result = com.bumptech.glide.TripHelper.getTransportData(transportId, controller.fragment.activity, travelId)
        }
        return result
    }

    /**
     * Nothing is kept between runs, so there is nothing to clear.
     */
    override fun reset() {}
}
