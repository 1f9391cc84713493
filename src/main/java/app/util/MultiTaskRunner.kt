/*
 * Runs one of several background jobs chosen by the kind field: loadInBackground computes a value
 * off the caller, and onRelease applies it to views, view models or WorkManager. The three fields
 * owner, arg and context are untyped, and each kind casts them to the types it needs. Kinds 0 to
 * 20 each have their own branch, and any other kind falls to a geofence branch that schedules a
 * notification worker. The value that loadInBackground returns for a kind is what onRelease casts
 * as data for that same kind. For kinds 4, 6, 7, 14 and 17, onPrepareInternal hides a view or
 * shows progress, and onRelease later shows or hides it again.
 */
package app.util

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.NumberedValue
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bumptech.glide.TravelHelpers
import com.bumptech.glide.TripHelper
import com.ceag.app.R
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.maps.model.SharedHelpers
import com.velbevik.dao.model.container.travel.TravelRole
import com.velbevik.dao.services.location.geofence.notification.GeofenceNotificationWorker
import com.velbevik.receiver.GeofenceBroadcastReceiver
import com.velbevik.view.splashscreen.SplashScreenFragment
import com.velbevik.view.travel.destination.GuideAboutYourTripActivity
import com.velbevik.view.travel.destination.TripEntryActivity
import com.velbevik.view.travel.trip.activity.TripActivity
import com.velbevik.view.web.BaseWebViewActivity
import com.velbevik.workers.BaseWorker
import app.api.TravelApi
import app.airport.ClickActionHandler
import app.airport.FlightDetailFragment
import app.airport.FlightDialogFragment
import app.airport.TransportFragment
import app.account.UserPreferences
import app.ar.ui.ArOverlayViews
import app.cursor.CursorReader
import app.database.DatabaseAccessor
import app.database.DatabaseHelper2
import app.tripdetails.TripDetails
import app.dispatch3.CallbackHandler
import app.guide.util.AppPaths
import app.guide.util.GuideDataUtils
import helpers.AppUtils as AppUtilsHelpers
import app.itinerary2.ClickableRowHolder
import app.itinerary2.TagRowHolder
import app.journal.viewmodel.JournalViewModel
import app.location.worker.TravelHelper
import app.map.control.MapController
import app.map3.ActionClickListener
import app.map3.BaseMapFragment
import app.map3.BaseMapFragment2
import app.media.BasePlayer
import app.nav.NavigationHelper
import app.photoviewer.PhotoViewerFragment
import app.poi2.GuideDao
import app.poi2.GuideItem2
import app.poi2.GuideQueries
import app.poi2.JournalStore
import app.poi2.Poi
import app.poi2.Trip
import app.journal4.Refreshable
import app.support.TaskDispatcher
import app.support2.AppUtils2
import app.sync2.TripUtils
import app.tasks.FileProvider2
import app.timing.Timestamps
import app.util4.AppUtils as AppUtils4
import app.util6.AppHelpers
import app.viewmodel2.AppViewModel
import app.webdialog.TaskCompletionHandler
import app.webdialog.WebViewDialog
import viewmodel.application.ApplicationViewModel
import html.HtmlEscaper
import app.webcontent.WebContentFragment
import app.api.ApiResponse
import app.tripdetails.TripDetailsListener
import app.tripdetails.TripDetailsResult
import trip.TripInfo
import visit.Visit
import app.dialog2.JournalFragment
import tags.TagItem
import calendar.DateItem
import app.filter.FilterCallback
import app.launcher.ActivityLauncher
import org.json.JSONObject
import app.time.TimeUtils
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * Background task whose loading and result handling are selected by [kind].
 */
class MultiTaskRunner : BasePlayer {

    /**
     * Selects the branch in all three overrides. Values 0 to 20 have their own branches and any
     * other value takes the geofence path. The AppViewModel constructor always sets it to 5.
     */
    val kind: Int
    /**
     * Exposed as a plain Java field. Its runtime type depends on kind, for example a TextView for
     * 0, a BaseWebViewActivity for 1 and a GeofenceBroadcastReceiver for the fallback, so a
     * mismatch only fails at the cast inside that branch.
     */
    @JvmField
    val owner: Any?

    val context: Any?

    val arg: Any?

    constructor(context: Context, subKind: String, owner: Any?, kind: Int) : super() {
        // The string subKind is stored in arg, so any branch that reads arg receives this string.
        // The Context is kept untyped in context and cast back inside each branch.
        this.kind = kind
        this.context = context
        this.arg = subKind
        this.owner = owner
    }

    /**
     * This constructor takes owner first and arg second. Because the fields are untyped, swapped
     * arguments are not caught here and only surface as a ClassCastException inside the kind
     * branch.
     */
    constructor(owner: Any?, arg: Any?, context: Any?, ignored: Boolean, kind: Int) : super() {
        this.kind = kind
        this.owner = owner
        this.arg = arg
        this.context = context
    }

    /**
     * The order here is arg, context, owner, which differs from the other constructors, so callers
     * must match it exactly.
     */
    constructor(arg: Any?, context: Any?, owner: Any?, kind: Int) : super() {
        this.kind = kind
        this.arg = arg
        this.context = context
        this.owner = owner
    }

    /**
     * Always uses kind 5, so an instance built this way computes Timestamps in the background and
     * hands them to AppViewModel.updateState.
     */
    constructor(owner: AppViewModel, context: Application, arg: String) : super() {
        this.kind = 5
        this.owner = owner
        this.context = context
        this.arg = arg
    }

    private fun noop() {}

    /**
     * Applies the value computed by loadInBackground for the same kind, so data must have the type
     * that branch returned: a String for 0, an ApiResponse for 3, an Array<String?> for the
     * fallback. Most UI branches first check GuideDataUtils.isActivityInvalid or isFragmentGone so
     * that views are left alone when the host is gone.
     */
    override fun onRelease(data: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 receives the sort key name. loadInBackground defaults it to "", so a
                // missing name clears the label rather than leaving the old text.
                val sortKeyName = data as String?
                val activity = context as FragmentActivity?
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    // A null owner makes this branch do nothing. requestLayout and invalidate
                    // follow the text change so the label is measured and drawn again.
                    val textView = owner as TextView?
                    if (textView != null) {
                        textView.text = sortKeyName
                        textView.requestLayout()
                        textView.invalidate()
                    }
                }
            }
            1 -> {
                // In this kind the context field holds the base URL string passed to
                // loadDataWithBaseURL, not an Android Context. The HTML comes from
                // TravelHelper.buildHtmlContent.
                val html = data as String?
                val activity = owner as BaseWebViewActivity?
                if (!activity!!.isFinishing) {
                    // Skipped while the activity is finishing. The owner must be non-null, and so
                    // must the HTML string.
                    val webView = activity.webView
                    webView?.loadDataWithBaseURL(context as String?, html!!, "text/html", "utf-8", null)
                }
            }
            2 -> {
                // Same as kind 1, but the host is a WebContentFragment and the guard is
                // isFragmentGone rather than isFinishing.
                val html = data as String?
                val fragment = owner as WebContentFragment?
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    val webView = fragment!!.webView
                    webView?.loadDataWithBaseURL(context as String?, html!!, "text/html", "utf-8", null)
                }
            }
            3 -> {
                // The ApiResponse code selects the action: 250 calls proceed, 251 opens a URL
                // dialog, and anything else launches the body if it is an Intent. loadInBackground
                // sets 250 when UserSession.isActive is false and 200 with an Intent otherwise, so
                // 200 reaches the last branch.
                val response = data as ApiResponse?
                if (response != null) {
                    // owner wraps the SplashScreenFragment in its value. With a null owner,
                    // neither code branch runs and only the Intent launch is tried.
                    val splashCallback = owner as NumberedValue?
                    if (splashCallback != null && ApiResponse.codeMatches(250, response)) {
                        splashCallback.proceed()
                    } else if (splashCallback != null && ApiResponse.codeMatches(251, response)) {
                        // For code 251 the body must be non-null, and its toString() is used as
                        // the URL.
                        val url = response.body!!.toString()
                        val splashScreenFragment = splashCallback.value as SplashScreenFragment
                        val dialog = WebContentFragment()
                        // Only the URL varies here. Every other argument to
                        // WebViewDialog.createArguments is a fixed positional value.
                        dialog.arguments = WebViewDialog.createArguments(-1, url, true, null, null, false, -18, null, false, -1, false,
                                false, null, true, false)
                        splashScreenFragment.showFragment(dialog)
                    } else {
                        // A body that is not an Intent is ignored, so an unexpected response does
                        // nothing.
                        val body = response.body
                        if (body is Intent) {
                            val activity = context as FragmentActivity?
                            if (!GuideDataUtils.isActivityInvalid(activity)) {
                                NavigationHelper.launchActivity(activity!!, body, true)
                            }
                        }
                    }
                }
            }
            4 -> {
                // Kind 4 receives null when the source text was blank before or after cleanup. The
                // isEmptyText check then keeps descriptionTV hidden, as onPrepareInternal left it.
                val html = data as Spanned?
                val activity = owner as GuideAboutYourTripActivity?
                if (!GuideDataUtils.isActivityInvalid(activity) && !AppUtils.isEmptyText(html)) {
                    // The layout must contain descriptionTV, because the lookup result is forced
                    // non-null.
                    val descriptionTV = activity!!.findViewById<TextView>(R.id.descriptionTV)!!
                    descriptionTV.visibility = View.VISIBLE
                    descriptionTV.text = html
                    // LinkMovementMethod makes links inside the Spanned text respond to taps.
                    descriptionTV.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            5 -> {
                // The owner must be a non-null AppViewModel. The Timestamps may have only start
                // and end set when no main trip dates exist.
                val timestamps = data as Timestamps?
                (owner as AppViewModel?)!!.updateState(timestamps)
            }
            6 -> {
                // The result is applied only while the holder's index still equals the visit's
                // position. If they differ, the loaded text is dropped and the holder's TextView
                // keeps its current state.
                val rowsItem = data as Spanned?
                if (rowsItem != null) {
                    val visit = arg as Visit
                    if (visit.position == (owner as ClickableRowHolder).index) {
                        val textView = (owner as ClickableRowHolder).viewRefs.target as TextView
                        textView.visibility = View.VISIBLE
                        textView.text = rowsItem
                        textView.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
            // Same as kind 6, but for a TagRowHolder.
            7 -> {
                val rowsItem = data as Spanned?
                if (rowsItem != null) {
                    val visit = arg as Visit
                    if (visit.position == (owner as TagRowHolder).index) {
                        val textView = (owner as TagRowHolder).viewRefs.target as TextView
                        textView.visibility = View.VISIBLE
                        textView.text = rowsItem
                        textView.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
            // Passes the TripDetailsResult built by loadInBackground straight to the listener. The
            // owner must be non-null.
            8 -> {
                (owner as TripDetailsListener?)!!.onTripDetailsLoaded(data as TripDetailsResult?)
            }
            9 -> {
                // The hint is written only while arView.mode equals the POI's rowId. A result for
                // a POI that is no longer the current mode is discarded.
                val displayString = data as String
                val arView = owner as ArOverlayViews?
                if (arView!!.mode == (arg as Poi).rowId) {
                    arView.hintText.text = displayString
                }
            }
            10 -> {
                // The refresh runs regardless of data. loadInBackground returns true for this kind
                // even when the server delete was skipped.
                val isEntryDeleted = data as Boolean?
                (owner as Refreshable?)!!.refresh()
            }
            11 -> {
                // The MapController was created in loadInBackground by the fragment held in arg.
                // It is attached through owner, and the arg fragment is passed along.
                val mapController = data as MapController
                val n = owner as BaseMapFragment2<*, *>?
                if (!GuideDataUtils.isFragmentGone(n)) {
                    n!!.attachMapView(mapController, arg as BaseMapFragment2<*, *>?)
                }
            }
            12 -> { // BaseMapFragment
                // true hides the view held in context. false shows it and sets owner as its click
                // listener. null changes nothing. loadInBackground returns true when
                // GuideItem2.hasGuideScreenItems is false.
                val isFeatureActive = data as Boolean?
                if (!GuideDataUtils.isFragmentGone(arg as BaseMapFragment<*>?) && isFeatureActive != null) {
                    val view = context as View
                    if (isFeatureActive) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                        view.setOnClickListener(owner as View.OnClickListener)
                    }
                }
            }
            13 -> {
                // The list is set on the view model unchanged, including its header and
                // placeholder entries.
                val result = data as ArrayList<TripInfo>
                val viewModel = owner as JournalViewModel
                viewModel.setItems(result)
            }
            14 -> {
                // Works like kind 4, but inside the TransportFragment's view. The comments_ll
                // container is shown together with commentsTV, while onPrepareInternal hides only
                // commentsTV.
                val bookingNoteTGry = data as Spanned?
                val transportFragment = owner as TransportFragment?
                if (!GuideDataUtils.isFragmentGone(transportFragment) && !AppUtils.isEmptyText(bookingNoteTGry)) {
                    val view = transportFragment!!.view
                    if (view != null) {
                        val commentsView = view.findViewById<View>(R.id.comments_ll)
                        commentsView?.visibility = View.VISIBLE
                        val commentsTV = view.findViewById<TextView>(R.id.commentsTV)!!
                        commentsTV.visibility = View.VISIBLE
                        commentsTV.text = bookingNoteTGry
                        commentsTV.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
            15 -> {
                // Index 0 is the departure flag and index 1 the arrival flag, in the order
                // loadInBackground builds them. Each one toggles its own layout between VISIBLE
                // and GONE.
                val guideAvailable = data as Array<Boolean>?
                val dialog = owner as FlightDialogFragment?
                if (!GuideDataUtils.isFragmentGone(dialog) && guideAvailable != null) {
                    dialog!!.depPridaTroLayout.visibility = if (guideAvailable[0]) View.VISIBLE else View.GONE
                    dialog.arrPridaTroLayout.visibility = if (guideAvailable[1]) View.VISIBLE else View.GONE
                }
            }
            16 -> { // FlightDetailFragment
                // The tag text comes from TravelHelpers.joinTagLabels. In this kind, context is
                // the root View that must contain tagFL.
                val tag = data as String?
                val flightDetailFragment = owner as FlightDetailFragment?
                if (!GuideDataUtils.isFragmentGone(flightDetailFragment)) {
                    val v = context as View?
                    val flexBoxLayout = v!!.findViewById<FlexboxLayout>(R.id.tagFL)!!
                    TripUtils.fillTransportTags(flexBoxLayout, tag, false)
                }
            }
            17 -> {
                // Logs the "picture" event and hides the progress shown by onPrepareInternal
                // before handing the intent to AppHelpers.shareIntent.
                val shareIntent = data as Intent?
                val activity = context as FragmentActivity?
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    val appContext = activity!!.applicationContext
                    Analytics.logEvent(appContext, -1, "picture")
                    ActivityLauncher.hideProgress(activity)
                    AppHelpers.shareIntent(shareIntent, activity)
                }
            }
            18 -> {
                // Only a true value shows the view and sets its click handler. null or false leave
                // the view as it was.
                val canShare = data as Boolean?
                if (canShare != null && canShare) {
                    val view = arg as View?
                    if (view != null) {
                        view.visibility = View.VISIBLE
                        // The click handler receives this runner instance itself.
                        view.setOnClickListener(ClickActionHandler(this, 7))
                    }
                }
            }
            19 -> {
                // Skipped if the map fragment held in context is gone or the list is empty.
                // Otherwise one row is inflated for each item, in the position order of the query.
                val questions = data as ArrayList<TagItem>?
                if (!GuideDataUtils.isFragmentGone(context as BaseMapFragment2<*, *>?) && !AppUtils.isEmptyList(questions)) {
                    val filterLayout = arg as ViewGroup

                    val appContext = filterLayout.context
                    val inflater = LayoutInflater.from(appContext)

                    for (question in questions!!) {
                        // The row is inflated without a parent, so it takes the layout parameters
                        // that addView supplies later.
                        val view = inflater.inflate(R.layout.map_view_google_travel_safety_filter_row, null)
                        val parentCardView = view.findViewById<CardView>(R.id.parentCardView)!!
                        // The TagItem is stored as the card's tag, so code that reads the card
                        // later can reach the item.
                        parentCardView.tag = question
                        val contextTV = view.findViewById<TextView>(R.id.contentTV)
                        val questionCategoryId = question.id
                        val categoryName = AppUtils2.getCategoryName(questionCategoryId, appContext)
                        // A null category name becomes "" before binding.
                        CursorReader.bindTag(question, question.selected, AppUtils.nullToDefault(categoryName, ""), contextTV, parentCardView, appContext)
                        parentCardView.setOnClickListener(ActionClickListener(filterLayout, question, owner as FilterCallback?, 0))
                        filterLayout.addView(view)
                    }
                }
            }
            20 -> {
                // Publishes the DateItem list from loadInBackground to the ApplicationViewModel.
                val items = data as ArrayList<DateItem>
                with (owner as ApplicationViewModel) {
                    publish(items)
                }
            }
            else -> {
                // The fallback receives the request ids of the triggering geofences. Work is
                // scheduled only when AppUtils.areAllBlank reports that not all of them are blank.
                val requestIds = data as Array<String?>?
                if (!AppUtils.areAllBlank(requestIds)) {
                    val intent = arg as Intent

                    // MODE is copied from the broadcast intent into the worker input, and is -1
                    // when the extra is missing.
                    val mode = intent.getIntExtra("MODE", -1)
                    // The work may run without any network connection.
                    val constraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                            .build()
                    val inputData = Data.Builder()
                            .putStringArray("geofenceRequestIdList", requestIds!!)
                            .putInt("MODE", mode)
                            .build()

                    // The tag and the unique name are both derived from the
                    // GeofenceNotificationWorker class.
                    val tag = BaseWorker.createTag(5712215, GeofenceNotificationWorker::class.java)
                    val workRequest = OneTimeWorkRequest.Builder(GeofenceNotificationWorker::class.java)
                            .addTag(tag)
                            .setInputData(inputData)
                            .setConstraints(constraints)
                            .build()
                    // In this branch the context field must be a Context. The local variable
                    // shadows the field.
                    val context = this.context as Context
                    val workManager = WorkManager.getInstance(context)
                    val name = BaseWorker.createUniqueName(context, GeofenceNotificationWorker::class.java, " ")
                    // With REPLACE, any pending or running work under the same unique name is
                    // cancelled, and this request with the newest ids takes its place.
                    workManager.enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, workRequest)
                }
            }
        }
    }

    /**
     * Only kinds 4, 14, 6, 7 and 17 do anything here. The first four hide the target view so that
     * stale text stays hidden until onRelease shows fresh content. Every other kind does nothing.
     */
    override fun onPrepareInternal() {
        when (kind) {
            4 -> {
                (owner as GuideAboutYourTripActivity).findViewById<View>(R.id.descriptionTV)!!.visibility = View.GONE
            }
            14 -> {
                val view = (owner as TransportFragment).view
                if (view != null) {
                    view.findViewById<View>(R.id.commentsTV)!!.visibility = View.GONE
                }
            }
            6 -> {
                ((owner as ClickableRowHolder).viewRefs.target as TextView).visibility = View.GONE
            }
            7 -> {
                ((owner as TagRowHolder).viewRefs.target as TextView).visibility = View.GONE
            }
            17 -> {
                // Shows the progress indicator that onRelease for kind 17 hides before sharing.
                ActivityLauncher.showProgress(56300, context as FragmentActivity?)
            }
        }
    }

    /**
     * Computes the value for the current kind, mostly by database reads through
     * DatabaseHelper2.getInstance. onRelease receives the result as data. Several branches catch
     * and ignore exceptions, so they return defaults or partial results rather than failing.
     */
    override fun loadInBackground(): Any? {
        when (kind) {
            0 -> {
                // arg is the sort key. A name that is not found becomes "".
                return AppUtils.nullToDefault(AppHelpers.findSortKeyName(this.arg as String?,
                        DatabaseHelper2.getInstance((context as FragmentActivity?)!!.applicationContext)), "")
            }
            1 -> {
                val appContext = (owner as BaseWebViewActivity?)!!.applicationContext

                val intent = (owner as BaseWebViewActivity?)!!.intent

                // The best-app section is shown when the extra is missing, because it defaults to
                // true.
                val showBestApp = intent.getBooleanExtra("show_best_app_new", true)
                return TravelHelper.buildHtmlContent(appContext, arg as String?, showBestApp, true)
            }
            2 -> {
                // The fragment's arguments supply the flag. It is true when there are no arguments
                // or the key is absent.
                val context = (owner as WebContentFragment?)!!.context

                val args = (owner as WebContentFragment?)!!.arguments
                val showBestApp = if(args!=null) args.getBoolean("show_best_app_new", true) else true
                return TravelHelper.buildHtmlContent(context, arg as String?, showBestApp, true)
            }
            3 -> {
                // In kind 3 the arg field holds the Context used for lookups, while the context
                // field holds the FragmentActivity used to build intents.
                val result = ApiResponse()
                val context = this.arg as Context
                if (UserSession.isActive(context)) {
                    // Starts a token request through a CallbackHandler built on this runner. The
                    // response built below does not depend on that request.
                    if(!TravelApi.isUserSignedIn) {
                        TravelApi.getFirebaseAuthToken(CallbackHandler(this, 10), context)
                    }
                    // The user counts as having travel when the trip count is above zero.
                    val hasTravel = (TripHelper.getTripCount(DatabaseHelper2.getInstance(context)) > 0)
                    val activity = this.context as FragmentActivity?
                    var intent: Intent?
                    if (!hasTravel && AppUtils4.hasInternetConnection(context)) {
                        intent = Intent(activity, TripActivity::class.java)
                        intent.putExtra("FORCE_DL", false)
                    } else {
                        var isPast15Days = false
                        // If the query fails or finds no row, isPast15Days stays false and
                        // TripEntryActivity is chosen.
                        try {
                            TripHelper.queryMainTripPast15Days(DatabaseHelper2.getInstance(context)).use { cursor ->
                                if (cursor != null && cursor.moveToFirst()) {
                                    isPast15Days = CursorReader.getInt("ZIS_PAST_15DAYS_TRIP", cursor) == 1
                                }
                            }
                        } catch (ignored: Exception) {}
                        if (isPast15Days) {
                            // LAST_TRAVEL_TAB_SELECTION is set to -1 before TripActivity is
                            // opened.
                            UserPreferences.getInstance(context).putIntPref(-1, "LAST_TRAVEL_TAB_SELECTION")
                            intent = Intent(activity, TripActivity::class.java)
                            intent.putExtra("FORCE_DL", false)
                        } else {
                            intent = Intent(activity, TripEntryActivity::class.java)
                        }
                    }
                    // Code 200 with the intent as body reaches the Intent-launch branch of
                    // onRelease.
                    result.body = intent
                    result.code = 200
                } else {
                    // Code 250 carries no body, and onRelease answers it by calling proceed.
                    result.code = 250
                }
                return result
            }
            4 -> {
                // The text is escaped, then its styles are fixed, then it is trimmed. Blank text
                // before or after cleanup gives null, which keeps the view hidden.
                val text = this.arg as String?
                if (!AppUtils.isBlank(text)) {
                    val result = AppUtils.fixHtmlStyles(HtmlEscaper.escape(text)).trim()
                    if (!AppUtils.isBlank(result)) {
                        return AppUtils.toSpanned(result, context as FileProvider2?, (owner as GuideAboutYourTripActivity?)!!.resources)
                    }
                }
                return null
            }
            5 -> {
                // lastAdded holds the main trip's start and end at indices 0 and 1, or is null
                // when there is no such trip.
                val lastAdded = TripHelper.getMainTripDates(DatabaseHelper2.getInstance(context as Application))
                val extras = this.arg as String?
                val timestamps: Timestamps
                // When extras are present, the JSON fields departure and arrival become the start
                // and end times.
                if(!AppUtils.isBlank(extras)) {
                    val obj = AppUtils.parseJsonSafe(extras)
                    timestamps = Timestamps()
                    timestamps.startTime = AppUtils2.parseOffsetDateTime(obj.optString("departure"))
                    timestamps.endTime = AppUtils2.parseOffsetDateTime(obj.optString("arrival"))
                    if(lastAdded!=null) {
                        // createdTime is the start of today while today lies inside the trip, and
                        // the start of the trip's first day otherwise. For example, with a trip on
                        // days 10 to 20, today 15 gives day 15 and today 25 gives day 10.
                        // updatedTime is always the start of the trip's last day.
                        if(AppUtils4.isBetweenInclusive(AppUtils4.nowUtcDateTime(), lastAdded[0], lastAdded[1])) {
                            timestamps.createdTime = util.AppUtils.toOffsetDateTime(AppUtils4.startOfDay(util.AppUtils.getMaxLocal(AppUtils4.nowUtcDateTime(), lastAdded[0])), null)
                        } else {
                            timestamps.createdTime = util.AppUtils.toOffsetDateTime(AppUtils4.startOfDay(lastAdded[0]), null)
                        }
                        timestamps.updatedTime = util.AppUtils.toOffsetDateTime(AppUtils4.startOfDay(lastAdded[1]), null)
                    }
                } else {
                    // Without extras, the base day is today, or the trip start when today lies
                    // outside the trip. For a trip on days 10 to 20, today 5 gives day 10.
                    var dateTime = AppUtils4.nowUtcDateTime()
                    if (lastAdded != null) {
                        dateTime = if(AppUtils4.isBetweenInclusive(AppUtils4.nowUtcDateTime(), lastAdded[0], lastAdded[1])) {
                            util.AppUtils.getMaxLocal(AppUtils4.nowUtcDateTime(), lastAdded[0])
                        } else {
                            lastAdded[0]
                        }
                    }
                    timestamps = Timestamps()
                    // The time becomes 12:00 on the base day, and the end time below becomes
                    // 13:00, so the default slot is one hour long.
                    dateTime = dateTime.withHour(12).withMinute(0).withSecond(0).withSecond(0).withNano(0)
                    timestamps.startTime = util.AppUtils.toOffsetDateTime(dateTime, null)

                    dateTime = dateTime.withHour(13).withMinute(0).withSecond(0).withSecond(0).withNano(0)
                    timestamps.endTime = util.AppUtils.toOffsetDateTime(dateTime, null)
                    if(lastAdded!=null) {
                        // createdTime and updatedTime are set only when trip dates exist.
                        // Otherwise they stay unset.
                        timestamps.createdTime = util.AppUtils.toOffsetDateTime(AppUtils4.startOfDay(dateTime), null)
                        timestamps.updatedTime = util.AppUtils.toOffsetDateTime(AppUtils4.startOfDay(lastAdded[1]), null)
                    }
                }
                // When lastAdded is null, only the start and end times are filled.
                return timestamps
            }
            6 -> {
                val visit = arg as Visit
                // accessInfo is used when present, with description as the fallback. Blank text
                // returns null so that onRelease leaves the row's TextView hidden.
                val text = AppUtils.nullToDefault(visit.accessInfo, visit.description)
                return if (AppUtils.isBlank(text)) {
                    null
                } else {
                    AppUtils.toSpanned(text, context as TaskDispatcher?, ((owner as ClickableRowHolder).viewRefs.target as TextView).resources)
                }
            }
            7 -> {
                val visit = arg as Visit
                val text = AppUtils.nullToDefault(visit.accessInfo, visit.description)
                return if (AppUtils.isBlank(text)) {
                    null
                } else {
                    AppUtils.toSpanned(text, context as TaskDispatcher?, ((owner as TagRowHolder).viewRefs.target as TextView).resources)
                }
            }
            8 -> {
                val currentTravel = arg as Trip
                // startDate must be non-null. The day is startDate plus (currentDayNumber - 1)
                // days, so day 1 is the start date itself and day 3 is two days later.
                val startDate = currentTravel.startDate!!
                val dayNumber = startDate.plusDays((currentTravel.currentDayNumber - 1).toLong())
                val chunkId = AppUtils4.toEpoch(dayNumber)

                val context = this.context as Application?
                val dbHelper = DatabaseHelper2.getInstance(context!!)
                // Both flags start false, so a failing query still yields a result with no
                // multi-destination and no editing.
                val details = TripDetails()
                details.multiDestination = false
                details.canEditItinerary = false
                try {
                    TripHelper.queryMainTripOfDay(chunkId, dbHelper).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            var startdate = CursorReader.getLong("ZTI_T_ROLE_ZSTARTDATE", cursor)
                            var enddate = CursorReader.getLong("ZTI_T_ROLE_ZENDDATE", cursor)
                            // Dates are copied only when both stored values are greater than 1.
                            // Otherwise the details keep no dates.
                            if (startdate > 1 && enddate > 1) {
                                details.startDate = AppUtils2.epochToUtcDateTime(startdate)
                                details.endDate = AppUtils2.epochToUtcDateTime(enddate)
                            }
                            var travelType = CursorReader.getInt("ZVOYAGE_ZTRAVELTYPE", cursor)
                            // A stored travel type of -1 becomes 1.
                            details.travelType = if(travelType==-1) 1 else travelType
                            // A null GUIDE_LIST becomes "" before splitting. More than one
                            // destination sets multiDestination.
                            details.destinations = TripHelper.splitList(AppUtils.nullToDefault(CursorReader.getString("GUIDE_LIST", cursor), ""))
                            details.multiDestination = details.destinations!!.size>1

                            val extras = CursorReader.getData("ZZVOYAGEJSON", cursor, dbHelper.context)
                            if(!AppUtils.isBlank(extras)) {
                                val extrasO = JSONObject(extras!!)
                                // The JSON flag allows editing, but a locked role for the trip's
                                // role id clears it again.
                                details.canEditItinerary = extrasO.optBoolean("user_can_edit_destination_itinerary")

                                if(details.canEditItinerary) {
                                    var roleType = CursorReader.getInt("ZTI_T_ROLE_ZTRIPROLEID", cursor)
                                    val role = TravelRole.getRoleById(roleType)
                                    details.canEditItinerary = !TravelRole.isLocked(role.name)
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {}

                // The trip's pk and hasVisitOnly are copied into the result so the listener can
                // match it to its trip.
                val result = TripDetailsResult(details)
                result.pk = currentTravel.pk
                result.hasVisitOnly = currentTravel.hasVisitOnly

                val destinations = details.destinations
                // The destination ids are quoted and joined into one list. A first column above 0
                // sets hasGuideItems. A query failure or an empty cursor leaves it false.
                if (!AppUtils.isEmptyList(destinations)) {
                    val guideIds: MutableList<String> = ArrayList()
                    for (destination in destinations!!) {
                        guideIds.add(destination)
                    }
                    val cityCodes = AppUtils.joinQuoted(guideIds)
                    val dbHelper2 = DatabaseHelper2.getInstance(context)
                    var genius = false
                    try {
                        GuideQueries.queryGeniusGuides(cityCodes, dbHelper2).use { cursor ->
                            if (cursor != null && cursor.moveToFirst()) {
                                genius = cursor.getInt(0) > 0
                            }
                        }
                    } catch (ignored: Throwable) {}
                    result.details.hasGuideItems = genius
                }

                return result
            }
            9 -> {
                // Builds "Open" or "Close" followed by a newline, then adds the STRING_away line
                // formatted with the category when one exists. An open POI with a category
                // therefore gives two lines.
                val context = this.context as Context

                val stringBuilder = StringBuilder()
                val now = OffsetDateTime.now()
                val dbHelper = DatabaseHelper2.getInstance(context)
                val poi = arg as Poi
                if (poi.isAvailableOn(now, dbHelper)) {
                    stringBuilder.append(context.getString(R.string.Open))
                            .append("\n")
                } else {
                    stringBuilder.append(context.getString(R.string.Close))
                            .append("\n")
                }
                val poiCategory = poi.category
                if (poiCategory != null) {
                    stringBuilder.append(context.getString(R.string.STRING_away, poiCategory))
                }
                return stringBuilder.toString()
            }
            10 -> {
                // Journal data is deleted first, then the entry's share id is read from ZJOURNAL.
                // If the query fails or finds no row, sharableId stays -1 and the local row is
                // deleted by ZIDLOCAL.
                val dbHelper = DatabaseHelper2.getInstance((context as Context?)!!)
                val entryId = arg as String
                JournalStore.deleteJournalData(entryId, dbHelper)

                var sharableId = -1
                try {
                    val sql = "select  ZIDSHARE  from ZJOURNAL  where  zjournal.zidlocal = ?  limit 1 "
                    dbHelper.rawQuery2(sql, arrayOf(entryId)).use { cursor ->
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                sharableId = cursor.getInt(0)
                            }
                        }
                    }
                } catch (ignored: Throwable) {}
                // Shared entries are deleted on the server. Local rows for that share id are
                // dropped only when the call succeeds or returns 404. Offline, nothing more is
                // removed here.
                if (sharableId > 0) {
                    if (AppUtils4.hasInternetConnection(dbHelper.context)) {
                        val apiResponse = TravelApi.deleteJournal(sharableId, dbHelper.context)
                        if (!apiResponse.isFailure || apiResponse.hasCode(404)) {
                            JournalStore.deleteByShareId(sharableId, dbHelper)
                        }
                    }
                } else {
                    val whereClause = " ZIDLOCAL=?"
                    dbHelper.delete("ZJOURNAL", whereClause, arrayOf(entryId))
                }

                // Returns true in every case, including when the device is offline and no server
                // call was made.
                return true
            }
            11 -> {
                // The fragment in arg creates the map object from the View held in context. The
                // result is cast to MapController.
                return (arg as BaseMapFragment2<*, *>?)!!.createMapViewObject(context as View?) as MapController
            }
            12 -> {
                // Returns true when there are no guide screen items. Otherwise it returns whether
                // the selected SKU is a ghost guide, and onRelease hides the view when this is
                // true.
                val fragment = arg as BaseMapFragment<*>?
                val dbHelper = DatabaseHelper2.getInstance(fragment!!.context)
                val selectedGiudeCode: String?
                val travelAreaName: Boolean
                if(!GuideItem2.hasGuideScreenItems(dbHelper)) {
                    travelAreaName = true
                } else {
                    selectedGiudeCode = GuideDao.getSelectedSku(dbHelper)
                    travelAreaName = GuideDao.isGhostGuide(selectedGiudeCode)
                }
                return travelAreaName
            }
            13 -> {
                // In kind 13, arg and context both hold OffsetDateTime values. They are used only
                // as the dates of the placeholder item.
                val startDate = this.arg as OffsetDateTime?
                val tripStartDate = this.context as OffsetDateTime?
                val viewModel = (owner as JournalViewModel?)!!
                val result = ArrayList<TripInfo>()

                val context = viewModel.application
                val dbHelper = DatabaseHelper2.getInstance(context)
                try {
                    // The query returns at most one trip of the selected guide that has dates, is
                    // not a template and has at least one visit. Its columns are 0 _id, 1 ZNAME, 2
                    // z_pk, 3 DEFAULTPICTURE, 4 has_visit and 5 DEFAULTIDMTRIP, and the indices
                    // below rely on that order.
                    val columns = "SELECT ZTRIP.z_pk AS _id, ZTRIP.ZNAME, ztrip.z_pk,(SELECT " + DatabaseAccessor.pictureFilenameColumns() +
                            " AS ZA_ZPICTURE FROM zvisit LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype" +
                            " LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN = 0" +
                            " AND ZPOI.zidmtrip=ZVISIT.ZPOI  AND ZPOI.zidshare=ZVISIT.zpoiidshare  AND ZPOI.zidlocal=ZVISIT.zpoiidlocal " +
                            " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                            " WHERE  ZVISIT.ztrip=ztrip.z_pk AND zperiodtype.ZISACCOMMODATION = 0 AND ifnull( ZA_ZPICTURE ,'')!=''" +
                            " order by zvisit.ZDAYNUMBER,zvisit.ZORDERINPERIOD LIMIT 1 ) AS DEFAULTPICTURE," +
                            " (select zvisit.z_pk FROM zvisit WHERE  zvisit.ztrip=ztrip.z_pk LIMIT 1) AS has_visit ," +
                            "(SELECT zpicture.zidmtrip FROM zvisit LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  AND ZPOI.ZISACTIVE=1 " +
                            " AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI  AND ZPOI.zidshare=ZVISIT.zpoiidshare " +
                            " AND ZPOI.zidlocal=ZVISIT.zpoiidlocal  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                            " LEFT JOIN zperiodtype ON zvisit.zperiodtype=zperiodtype.zidmtrip" +
                            " LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip" +
                            " WHERE  ZVISIT.ztrip=ztrip.z_pk AND zguide.ZPERIODTYPECONF=ZPERIODTYPECONFITEM.ZPERIODTYPECONF" +
                            " AND zperiodtype.ZISACCOMMODATION = 0 AND ifnull( " + DatabaseAccessor.pictureFilenameColumns() +
                            " ,'')!='' order by zvisit.ZDAYNUMBER asc,zvisit.ZORDERINPERIOD asc ,ZPERIODTYPECONFITEM.zposition asc LIMIT 1)" +
                            " AS DEFAULTIDMTRIP FROM ZTRIP left join zguide ON zguide.zisselected=1 " +
                            " WHERE  ztrip.zguide=zguide.zidmtrip  AND ZTRIP.ZENDDATE>0 AND ztrip.ZSTARTDATE>0 AND ZTRIP.ZISTEMPLATE = 0 " +
                            " AND has_visit>0 order by ztrip.ZCREATEDAT asc LIMIT 1"
                    var baseTravel: Trip? = null
                    dbHelper.rawQuery2(columns, null).use { cursor ->
                        val firstItem = TripInfo()
                        firstItem.name = context.getString(R.string.Your_Itinerary)
                        // On a fresh cursor, moveToNext moves to the first row. A trip counts as
                        // an itinerary only if Trip.fetchCurrent then reports dates.
                        var hasItineraries = cursor != null && cursor.moveToNext()
                        if (hasItineraries) {
                            baseTravel = Trip.fetchCurrent(false, DatabaseHelper2.getInstance(context))
                            hasItineraries = baseTravel!!.hasDates()
                        }
                        // The "Your Itinerary" header, with marker 0 and tripId 0, is always the
                        // first item.
                        firstItem.marker = 0
                        firstItem.tripId = 0

                        result.add(firstItem)
                        if (!hasItineraries) {
                            // Without an itinerary, a placeholder with marker and tripId -1001
                            // carries the two dates given by the caller.
                            val secondItem = TripInfo()
                            secondItem.tripId = -1001
                            secondItem.marker = -1001
                            secondItem.createdAt = startDate
                            secondItem.updatedAt = tripStartDate
                            result.add(secondItem)
                        }
                        if (hasItineraries) {
                            // The trip row is added only while the view model is active. It takes
                            // its name, id, picture and default id from columns 1, 0, 3 and 5, and
                            // its notes from the date range.
                            if (cursor != null && viewModel.active) {
                                val thirdItem = TripInfo()
                                thirdItem.marker = -442
                                thirdItem.name = (AppUtils.nullToDefault(cursor.getString(1), ""))
                                thirdItem.tripId = (cursor.getInt(0))
                                thirdItem.defaultPicture = (cursor.getString(3))
                                thirdItem.defaultTripId = (cursor.getInt(5))
                                val firstDay = baseTravel!!.startDate
                                val lastDay = baseTravel!!.endDate
                                if (firstDay != null && lastDay != null) {
                                    thirdItem.notes = (app.util5.AppUtils.formatDateRange(firstDay, lastDay, false, context))
                                }
                                result.add(thirdItem)
                            }
                        }
                    }
                } catch (ignored: Exception) {}
                // The suggestions header and rows are added only while the view model is active.
                // The row loop stops early if it becomes inactive during the read.
                val showSuggestions = viewModel.active
                if (showSuggestions) {
                    try {
                        AppUtilsHelpers.queryTripList(dbHelper).use { cursor ->
                            if (cursor != null && cursor.count > 0) {
                                if (viewModel.active) {
                                    val fourthItem = TripInfo()
                                    fourthItem.name = (context.getString(R.string.Suggested_Itineraries))
                                    fourthItem.tripId = 0
                                    fourthItem.marker = 0
                                    result.add(fourthItem)
                                    while (cursor.moveToNext() && viewModel.active) {
                                        result.add(TripInfo(cursor))
                                    }
                                }
                            }
                        }
                    } catch (ignored: Exception) {}
                }

                result.size
                return result
            }
            14 -> {
                // Same cleanup as kind 4, with TransportFragment resources used for the Spanned
                // text.
                val text = this.arg as String?
                if (!AppUtils.isBlank(text)) {
                    val result = AppUtils.fixHtmlStyles(HtmlEscaper.escape(text)).trim()
                    if (!AppUtils.isBlank(result)) {
                        return AppUtils.toSpanned(result, context as TaskCompletionHandler?, (owner as TransportFragment?)!!.resources)
                    }
                }
                return null
            }
            15 -> {
                // arg holds the departure SKU and context holds the arrival SKU. A blank SKU
                // yields false without calling GuideDao.allFlagsSet.
                val dbHelper = (owner as FlightDialogFragment?)!!.appState
                val depSku = this.arg as String?
                val dep = !AppUtils.isBlank(depSku) && GuideDao.allFlagsSet(depSku, false, true, false, dbHelper)
                val arrivalSku = this.context as String?
                val arrival = !AppUtils.isBlank(arrivalSku) && GuideDao.allFlagsSet(arrivalSku, false, true, false, dbHelper)
                return arrayOf(dep, arrival)
            }
            16 -> { // Flight Detail
                // arg must be a non-null JSONObject. Its "tags" array is passed to
                // TravelHelpers.joinTagLabels along with a CallbackHandler built on this runner.
                val extraO = this.arg as JSONObject?
                val dbHelper = (owner as FlightDetailFragment?)!!.appState
                val tags = TravelHelpers.joinTagLabels(extraO!!.optJSONArray("tags"), CallbackHandler(this, 21), dbHelper)
                return tags
            }
            17 -> {
                // arg names the journal picture file, and owner is the String passed to
                // AppHelpers.createShareImageIntent.
                val activity = context as FragmentActivity?
                val appContext = activity!!.applicationContext
                val picFile = AppPaths.getInstance(appContext).getJournalPicFile(this.arg as String?)
                return AppHelpers.createShareImageIntent(appContext, picFile, owner as String?)
            }
            18 -> {
                // Returns true only when the fragment is a JournalFragment and the main share id
                // is above 0. A null fragment fails the type check.
                val fragment = owner as PhotoViewerFragment?
                return (fragment is JournalFragment && JournalStore.getMainShareId(DatabaseHelper2.getInstance(fragment.context)) > 0)
            }
            19 -> {
                // Reads every score filter in position order. ZISSELECTED equal to 1 marks an item
                // as selected. If an error occurs, the items read so far are returned.
                val dbHelper = DatabaseHelper2.getInstance((arg as ViewGroup?)!!.context)
                var questions = ArrayList<TagItem>()
                try {
                    val sqlStatement = " SELECT ZSCOREFILTER.ZIDMTRIP as ZSCOREFILTER_ZIDMTRIP" +
                            " , ZSCOREFILTER.ZISSELECTED  as ZSCOREFILTER_ZISSELECTED" +
                            " , ZSCOREFILTER.ZNAME  as ZSCOREFILTER_ZNAME" +
                            " , ZSCOREFILTER.ZPOSITION  as ZSCOREFILTER_ZPOSITION" +
                            "  FROM ZSCOREFILTER " +
                            " order by ZSCOREFILTER.ZPOSITION asc "

                    dbHelper.rawQuery2(sqlStatement, null).use { cursor ->
                        while (cursor != null && cursor.moveToNext()) {
                            val id = CursorReader.getInt("ZSCOREFILTER_ZIDMTRIP", cursor)
                            val title = CursorReader.getString("ZSCOREFILTER_ZNAME", cursor)
                            val position = CursorReader.getInt("ZSCOREFILTER_ZPOSITION", cursor)
                            val defaultSelection = CursorReader.getInt("ZSCOREFILTER_ZISSELECTED", cursor)
                            questions.add(TagItem.create(title, id, position, defaultSelection == 1))
                        }
                    }
                } catch (ignored: Throwable) {}
                return questions
            }
            20 -> {
                // Creates one DateItem per entry in the list of 1-based day numbers, using the
                // entry's index as the item's index.
                val result = ArrayList<DateItem>()
                val dayNumbers = this.arg as ArrayList<Int>
                for (index in dayNumbers.indices) {
                    val item = DateItem(index)

                    val mappedIndex = dayNumbers.get(index) - 1
                    val currentTrip = this.context as Trip
                    val appContext = (owner as ApplicationViewModel?)!!.application
                    // Template trips show the day number with a "Day" label. Dated trips use the
                    // start date plus (n - 1) days, so if the start is the 10th, day 3 gives the
                    // 12th, with the day of month as the date and the weekday name as the day.
                    if (currentTrip.template) {
                        item.day = SharedHelpers.prefixed(mappedIndex + 1, "")
                        item.date = appContext.getString(R.string.Day)
                    } else {
                        var startDate = (currentTrip.startDate)
                        if (startDate == null) {
                            // A trip without a start date counts from one month after the start of
                            // today in UTC.
                            startDate = TimeUtils.startOfTodayUtc().plusMonths(1)
                        }
                        val localDate = startDate!!.plusDays(mappedIndex.toLong())

                        item.date = (AppUtils.formatArabicNumber(localDate.dayOfMonth, appContext))
                        item.day = (localDate.format(DateTimeFormatter.ofPattern(appContext.getString(R.string.EEEE))))
                    }
                    result.add(item)
                }
                return result
            }
            else -> {
                // The intent must be non-null. A null event or an event with an error leaves the
                // result null.
                val intent = this.arg as Intent?
                val event = GeofencingEvent.fromIntent(intent!!)
                var triggeringGeofences: Array<String>? = null
                if (event != null && !event.hasError()) {
                    val geofenceTransition = event.geofenceTransition
                    val triggeredMode = intent.getIntExtra("MODE", -1)
                    // With MODE 1, both enter and exit transitions are collected. Any other mode
                    // collects only enter transitions, and every other transition type returns
                    // null.
                    if(triggeredMode==1) {
                        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                            triggeringGeofences = GeofenceBroadcastReceiver.getTriggeringRequestIds(owner as GeofenceBroadcastReceiver?, event)
                        }
                    } else {
                        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                            triggeringGeofences = GeofenceBroadcastReceiver.getTriggeringRequestIds(owner as GeofenceBroadcastReceiver?, event)
                        }
                    }
                }
                return triggeringGeofences
            }
        }
    }
}
