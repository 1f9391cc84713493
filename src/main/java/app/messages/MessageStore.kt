/*
 * Stores notification messages in the SQLite table T_MESSAGE, acts as an OkHttp callback for
 * expense receipt uploads, and holds the views of a direction banner. Which job an instance does
 * depends on its constructor, and the four untyped slots are cast to the types that job expects.
 * Storage instances need the Context constructor before saveMessage, queryMessages or
 * deleteNotification. close2 nulls the helper, and after that those calls fail inside their own
 * catch blocks and do nothing. bindAdvice needs the ViewPager constructor, and onResponse needs
 * the four-argument one.
 */
package app.messages

import app.remote.ApiEndpoints
import app.http.HttpClient

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ceag.app.R
import com.zentatec.ngx.routing.SKRouteAdvice

import java.io.File
import java.io.IOException


import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response


import comparators.TurnDirections

import app.account.UserPreferences
import app.api.HttpRequests
import app.database.RouteDatabaseHelper
import app.direction.DirectionLabels
import app.expense.Expense
import app.remote.ImageUrls
import app.guide.util.AppPaths
import app.guide.util.GuideDataUtils
import app.util.AppUtils
import app.sync2.TripUtils
import app.util.BoundsFactory
import app.location.Orientation
import app.model.TurnType
import app.api.ApiResponse
import app.route.CustomRouteAdvice
import binding.RunningState
import app.util.NavUtils
import app.util.UserSession

// Holder with four general slots; what each slot holds depends on the constructor used.
class MessageStore : Callback {
    /**
     * Holds the RouteDatabaseHelper for storage, the Context for the callback, or the distance
     * TextView for the banner.
     */
    @JvmField
    public var sessionMap: Any? = null
    /**
     * Holds the parallel value list for storage, the Expense for the callback, or the direction
     * TextView for the banner.
     */
    @JvmField
    public var commandMap: Any? = null
    /**
     * Holds the parallel column list for storage, the RunningState for the callback, or the
     * instructions TextView for the banner.
     */
    @JvmField
    public var lock: Any? = null
    /**
     * Holds the reusable ContentValues for storage, the String passed on by onResponse, or the
     * inflated banner row.
     */
    @JvmField
    public var target: Any? = null

    constructor() {
    }

    /**
     * onResponse casts lock to RunningState, commandMap to Expense, sessionMap to Context and
     * target to String, so callers must pass those types in that order.
     */
    constructor(lock: Any?, commandMap: Any?, sessionMap: Any?, target: Any?) {
        this.lock = lock
        this.commandMap = commandMap
        this.sessionMap = sessionMap
        this.target = target
    }

    /**
     * Inflates the banner and keeps its three TextViews, which bindAdvice later fills, then adds
     * the row to the pager.
     */
    constructor(item: ViewPager) {
        val row = GuideDataUtils.inflateLayoutInGroup(item, R.layout.directions_banner)
        commandMap = row.findViewById<TextView>(R.id.directionTV)
        lock = row.findViewById<TextView>(R.id.directionsInstructionsTV)
        sessionMap = row.findViewById<TextView>(R.id.distanceTV)
        target = row
        item.addView(row)
    }

    public constructor(item: List<Any?>) {
        // One empty list is shared by lock, commandMap and sessionMap.
        lock = emptyList<Any>()
        commandMap = lock
        sessionMap = lock
        target = item
    }

    /**
     * If the helper cannot be built, the file at databaseDir plus "/rh" plus mmlFile is deleted
     * and the build is tried once more. If the retry also fails, sessionMap stays null.
     */
    public constructor(context: Context, mmlFile: String?) {
        lock = ArrayList<String?>()
        commandMap = ArrayList<String?>()
        target = ContentValues()
        try {
            sessionMap = RouteDatabaseHelper(context, mmlFile)
        } catch (e: Exception) {
            try {
                val appPaths = AppPaths.getInstance(context)
                val f = File(appPaths.databaseDir + "/rh" + mmlFile)
                f.delete()
                sessionMap = RouteDatabaseHelper(context, mmlFile)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Column names in mp and values in sp pair up by index. If sp is shorter than mp, the index
     * error is caught and no row is inserted.
     */
    fun insertRow(
        mp: ArrayList<String?>,
        sp: ArrayList<String?>
    ) {
        // target is one ContentValues reused for every insert, so it is cleared first to drop the
        // previous row's columns.
        try {
            (target as ContentValues).clear()

            for (i in mp.indices) {
                (target as ContentValues).put(mp[i], sp[i])
            }

            val db = (sessionMap as RouteDatabaseHelper).getWritableDatabase()

            // The row id returned by insert is discarded, so callers cannot tell whether the
            // insert succeeded.
            db.insert("T_MESSAGE", null, (target as ContentValues))
        } catch (e: Exception) {
        }
    }

    fun saveMessage(
        bundle: String?, messageId: Int, title: String?, message: String?, status: Int
    ) {
        val sp = (commandMap as ArrayList<String?>)
        val mp = (lock as ArrayList<String?>)

        // A row is written only if at least one of bundle, title or message is not blank, even
        // when the other two are blank.
        if (!AppUtils.isBlank(bundle) || !AppUtils.isBlank(title) || !AppUtils.isBlank(message)) {
            try {
                mp.clear()
                sp.clear()

                mp.add("ZNOTIFICATION_ID")
                mp.add("ZBROADCAST_MODE")
                mp.add("ZTITLE")
                mp.add("ZBUNDLE")
                mp.add("ZRAWDATA")

                // Numbers are stored as strings, so messageId 7 becomes "7".
                sp.add("" + messageId)
                sp.add("" + status)
                sp.add(bundle)
                sp.add(title)
                sp.add(message)

                insertRow(mp, sp)
            } catch (e: Exception) {
            } finally {
                // Clearing in finally keeps the shared lists empty between calls, even when
                // insertRow fails.
                mp.clear()
                sp.clear()
            }
        }
    }

    /**
     * Returns every row with all five columns, unfiltered and unsorted. The caller must close the
     * cursor. Returns null when the helper is missing or the query throws.
     */
    fun queryMessages(): Cursor? {
        try {
            val sp = arrayOf("ZNOTIFICATION_ID", "ZBROADCAST_MODE", "ZTITLE", "ZBUNDLE", "ZRAWDATA")

            return (sessionMap as RouteDatabaseHelper)
                .getWritableDatabase().query("T_MESSAGE", sp, null, null, null, null, null)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Closes the database before its helper, then frees SQLite memory. Nulling both slots makes
     * later calls a no-op here.
     */
    fun close2() {
        try {
            if (sessionMap != null) {
                (sessionMap as RouteDatabaseHelper).getWritableDatabase().close()
                (sessionMap as RouteDatabaseHelper).close()
                sessionMap = null
                SQLiteDatabase.releaseMemory()
            }

            if (target != null) {
                (target as ContentValues).clear()
                target = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A blank bundle deletes by notification id. Otherwise it deletes every row with that bundle,
     * whatever its id.
     */
    public fun deleteNotification(notificationID: Int, bundle: String?) {
        if (AppUtils.isBlank(bundle)) {
            // With id 42, the where clause becomes "ZNOTIFICATION_ID=42".
            val where = "ZNOTIFICATION_ID=" + notificationID
            try {
                (sessionMap as RouteDatabaseHelper).getWritableDatabase()
                    .delete("T_MESSAGE", where, null)
            } catch (e: Exception) {
            }
        } else {
            val where = "ZBUNDLE = ?"
            try {
                (sessionMap as RouteDatabaseHelper).getWritableDatabase()
                    .delete("T_MESSAGE", where, arrayOf(bundle))
            } catch (e: Exception) {
            }
        }
    }

    override fun onFailure(call: Call, exception: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        // Only a 403 response is handled. Failures and all other status codes are ignored.
        if (response.code == 403) {
            val mEventSource = lock as RunningState
            if (mEventSource.isRunning) {
                val expense = commandMap as Expense
                val url = ApiEndpoints.url(String.format(
                    ImageUrls.usLocale,
                    "https://api.guides.example/v1/guides/%d/expenses/%d/receipt_presigned_url",
                    expense.voyageId, expense.serverId
                ))
                val context: Context = sessionMap as Context
                val subHeader =
                    HttpClient.sendRequest("GET", url, UserSession.getAuthToken(context), "", true, context)
                val status = ApiResponse.isSuccessful(subHeader)
                if (status && mEventSource.isRunning) {
                    HttpRequests.enqueueRequest(subHeader.body as String, target as String, null)
                }
            }
        }
    }

    /**
     * Fills the banner for the advice at position in adv and chooses a turn from the neighbouring
     * advice.
     */
    public fun bindAdvice(advice: SKRouteAdvice, adv: List<*>, position: Int, bearing: Orientation?, context: Context) {
        val distanceStr =
            BoundsFactory.formatDistance(advice.e.toDouble(), UserPreferences.isMetricDistance(context), context)
        (sessionMap as TextView).text = distanceStr
        //distanceTV
        (lock as TextView).text = advice.f
        //directionsInstructionsTV
        val adviceCode = advice.h
        // For size 3, position 1 has both neighbours, position 2 has only a previous one, and
        // position 0 has only a next one.
        val hasPrevious: Boolean = 0 <= position - 1 && position - 1 < adv.size
        val hasNext: Boolean = position + 1 < adv.size
        // A CustomRouteAdvice supplies its own direction, so no bearings are computed for it.
        if (advice is CustomRouteAdvice) {
            (lock as TextView).text = advice.f
            //directionsInstructionsTV
            (commandMap as TextView).text =
                DirectionLabels.getLabel(advice.direction, context)
            //directionTV
        } else if (hasPrevious && hasNext) {
            val previousAdvice = adv[position - 1] as SKRouteAdvice
            val nextAdvice = adv[position + 1] as SKRouteAdvice
            val direction: TurnType
            // A custom next advice forces CONTINUE instead of a turn computed from bearings.
            if (nextAdvice is CustomRouteAdvice) {
                direction = TurnType.CONTINUE
            } else {
                val to: Int = NavUtils.bearingBetween(
                    adviceCode,
                    previousAdvice.h
                )
                val from: Int = NavUtils.bearingBetween(
                    nextAdvice.h,
                    adviceCode
                )
                // The incoming bearing runs from the previous advice to this one, and the outgoing
                // bearing from this one to the next.
                direction = TurnDirections.fromBearings(to, from)
            }
            (lock as TextView).text = TripUtils.getNavigationInstruction(
                direction,
                advice.f, context
            )
            //directionsInstructionsTV
            (commandMap as TextView).text = DirectionLabels.getLabel(
                direction,
                context
            )
            //directionTV
        } else if (position == adv.size - 1) {
            // Reached for the last item. A single-item list also lands here, because its position
            // 0 is also size minus 1.
            val direction = TurnType.CONTINUE
            (lock as TextView).text = TripUtils.getNavigationInstruction(
                direction,
                advice.f, context
            )
            //directionsInstructionsTV
            (commandMap as TextView).text = DirectionLabels.getLabel(
                direction,
                context
            )
            //directionTV
        } else if (position == 0) {
            // With no previous advice, the current bearing is used. This branch runs only when
            // size is at least 2, so adv[position + 1] exists.
            val from: Int = NavUtils.bearingBetween(adviceCode, bearing)
            val to2: Int = NavUtils.bearingBetween((adv[position + 1] as SKRouteAdvice).h, adviceCode)
            val direction = TurnDirections.fromBearings(from, to2)
            //directionsInstructionsTV
            (lock as TextView).text = TripUtils.getNavigationInstruction(
                direction,
                advice.f, context
            )
            (commandMap as TextView).text = DirectionLabels.getLabel(direction, context)
            //directionTV
        } else {
            (lock as TextView).text = advice.f
            //directionsInstructionsTV
            (commandMap as TextView).text = ""
            //directionTV
        }
    }
}
