/*
 * Shows a trip's destination screen and keeps it in step with background sync. onCreateValidate
 * inflates the layout, gathers the key views into viewHolder and wires the list adapter, the
 * header presenter, the TravelViewModel LiveData and a WorkManager LiveData to shared callbacks.
 * Trip data reaches the list through requestData, which posts a FetchTask that feeds the view
 * model's LiveData. Sync results come back through handleWorkInfo, which switches on the worker's
 * "KEY_MODE" output to reload, stop the loading indicators or show dialogs. Dialog buttons and
 * location fixes are routed by their numeric ids. onDestroy nulls every held view, callback and
 * helper, so most methods assume they run between creation and destruction.
 */
package com.velbevik.view.travel.destination

import androidx.core.view.ViewCompat
import app.guide.util.GuideDataUtils
import app.dialogs.AlertDialogFragment
import app.dialogs.DialogFragmentBase as AlertDialogs
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.ceag.app.R
import com.velbevik.view.BaseActivity
import com.velbevik.view.ResultCallback
import com.velbevik.view.component.IconTextView
import com.velbevik.view.component.ImageViewWithCallBack
import com.velbevik.view.component.LinearLayoutWithAutoChildEnableMode
import com.velbevik.view.component.SwitchButton
import com.velbevik.view.component.SwitchButtonSmall
import com.velbevik.view.component.items.BorderItemCardView
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.component.police.TextViewStyleBase
import com.velbevik.view.component.waiting.DotProgressView
import com.velbevik.view.travel.trip.activity.TripActivity
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.app.DeleteTravelDataWorker
import com.velbevik.workers.app.DownloadWorker
import com.velbevik.workers.travel.PeriodicTripSyncWorker
import util.AppUtils as ListDecorator
import app.action.ActionHelper
import distance.DistanceTask
import app.sync2.TripUtils as TravelDownloader
import androidx.activity.result.ActivityResultLauncher
import app.itinerary.task.ItineraryTask as FetchTask
import app.geo.GeoPoint
import app.travel.guide.OnGuideChosenListener as GuideSelectionCallback
import trip.ui.TripEntryViews as HeaderPresenter
import headerstyle.HeaderColors
import headerstyle.HeaderStyleTarget
import pk.AppUtils as ConnectivityDialogs
import app.support2.AppUtils2 as DateTimeParser
import app.support2.TripQueries as UiHelper
import java.util.Collections
import java.util.concurrent.TimeUnit
import app.launcher.ActivityLauncher
import app.viewer.MediaCodecAdapter
import app.action.MotionProgressListener as HeaderTransitionListener
import work.observers.LatestWorkObserver as WorkInfoObserver
import app.imagemenu.FabMenu as PicturePagerHelper
import helpers.AppUtils as DownloadPrompt
import savedlocation.SavedLocationCallback
import app.cruise.dialog.CruiseRouteDialog as SavedLocationDialog
import app.reminder.LocateTravelerDialog as SavedTimeDialog
import app.media.ExecutorHub
import app.itinerary.data.TravelDataLoader as TravelLiveData
import travel.TravelViewModel
import app.deeplink.ManageFlightInfo as TripHeader
import tripadapter.TripAdapter
import app.trip.support.TripEntryRequestAdapter as DialogAction
import app.trip.support.TripEntryLocationAdapter as DialogListener
import app.trip.support.TripEntryObserver as EntryCallback
import app.trip.support.TripEntryClickListener as EntryClickListener
import app.trip.support.TripEntryLocationCallback as EntryLocationCallback
import app.trip.support.TripEntryController as FetchCallback
import app.trip.support.InternetCheckLoadTask as GuideDownloadTask
import app.trip.support.MapPackageCheckTask as LocationLookupTask
import app.trip.support.TripEntryInsetsHandler as RefreshListener
import app.util.Analytics as AnalyticsLogger
import app.util.PrivatePrefs as AppState
import app.util.AppUtils as Utils
import app.journal.ValueChangeListener as ValueCallback
import com.velbevik.async.BackgroundTask as ValueChangeTask
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

/**
 * Serves as the host for saved-location, guide-choice, value-change, cruise-dialog and location
 * callbacks, so the helpers it hands itself to call back into the methods below.
 */
class TripEntryActivity
() : BaseActivity(), SavedLocationCallback, GuideSelectionCallback,
    ValueCallback, app.cruise.dialog.CruiseDialogHost, app.location.LocationCallbacks {

    // Filled once in onCreateValidate: a and g both hold the root SwipeRefreshLayout, b the fake
    // background, c the DotProgressView, d the trip row, e the list, f the shadow and h the motion
    // layout. onDestroy sets it to null, so the `!!` reads elsewhere throw if they run after that.
    @JvmField var viewHolder: com.google.android.material.datepicker.EightValueHolder? = null

    // Bound to this activity's lifecycle in onCreateValidate and unbound in onDestroy.
    var mediaAdapter: MediaCodecAdapter? = null

    // Built in onCreateValidate around fetchCallback. onDestroy clears it through
    // Utils.clearAdapter before dropping it.
    @JvmField var tripAdapter: TripAdapter? = null

    // Read with `!!` in requestData. onResume checks it for null first, so a resume after
    // onDestroy does not fetch.
    @JvmField var travelDataSource: TravelViewModel? = null

    // Tracks the unique work named after TravelDownloader's class name plus "::2009_2001".
    // workInfoObserver observes it, and onDestroy removes every observer this activity added.
    var workInfoLiveData: LiveData<List<WorkInfo>>? = null

    // Many handlers return early or do nothing while this is null, which is the case before
    // onCreateValidate builds it and after onDestroy clears it.
    @JvmField var headerPresenter: HeaderPresenter? = null

    // Set by setupActivityResult and used when the dialog with id 4400000 is confirmed to open the
    // app settings.
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    // Seven ActionHelper dialogs, created in onCreateValidate with ids 20 to 80. All seven are
    // passed together to the positive, negative and neutral handlers, which decide whether a
    // button belongs to one of them.
    var locationDialog: ActionHelper? = null
    @JvmField var connectionDialog: ActionHelper? = null
    @JvmField var guideDialog: ActionHelper? = null
    @JvmField var mapDialog: ActionHelper? = null
    @JvmField var offlineDialog: ActionHelper? = null
    var cancelDialog: ActionHelper? = null
    var confirmDialog: ActionHelper? = null

    // False by default. onPause saves the scroll state only while this is true.
    @JvmField var shouldSaveScroll = false

    // Saved with lastLocationTag and handed, together with the new fix, to the maps route opened
    // for location request 724.
    var lastLocation: Location? = null

    var lastLocationTag: String? = null

    // Wraps EntryCallback in mode 0. It is attached to workInfoLiveData in onCreateValidate and
    // nulled in onDestroy once that LiveData has dropped its observers.
    var workInfoObserver: WorkInfoObserver? = WorkInfoObserver(EntryCallback(this, 0))

    // Both listeners are passed into HeaderPresenter, and separate RefreshListener instances also
    // handle insets and pull-to-refresh.
    var primaryCallback: RefreshListener? = RefreshListener(this)

    var secondaryCallback: RefreshListener? = RefreshListener(this)

    // Shared by the TripAdapter and the HeaderPresenter. Both receive it at creation, so nulling
    // it in onDestroy does not reach the copies they already hold.
    var fetchCallback: FetchCallback? = FetchCallback(this)

    // Passed to the HeaderPresenter. The location dialog gets a separate EntryLocationCallback.
    var locationCallback: EntryLocationCallback? = EntryLocationCallback(this)

    // Stops both loading indicators: the dots in slot c and the pull-to-refresh spinner in slot g.
    // It needs viewHolder, so it must not run after onDestroy.
    fun stopLoading() {
        (viewHolder!!.c as DotProgressView).stop()
        (viewHolder!!.g as SwipeRefreshLayout).setRefreshing(false)
    }

    // Ignores p2 and posts a ValueChangeTask with code 20 and the key p1. Nothing is posted once
    // the activity is invalid.
    override fun onValueChanged(p1: String?, p2: Boolean) {
        if (!GuideDataUtils.isActivityInvalid(this)) ExecutorHub.postOnCallbackThread(ValueChangeTask(20, this, p1))
    }

    // p1 is the header transition progress. Pull-to-refresh is enabled only at progress 0 or
    // below, for example 0f enables it and 0.3f disables it, so a pull while the header is
    // collapsing does not start a sync.
    fun updateHeaderColors(p1: Float) {
        val swipe = viewHolder!!.g as SwipeRefreshLayout

        swipe.isEnabled = p1 <= 0f

        if (!isFinishing && headerPresenter != null && !isFinishing) {
            val pr = headerPresenter
            if (pr != null) {
                val tripHeader = pr.tripHeader
                // Only a header with a cover picture lets scrolling hold the picture carousel;
                // without a cover the carousel's waiting flag is left alone.
                val hasCover = tripHeader != null && tripHeader.hasCover()
                if (hasCover) {
                    pr.scrollHandler!!.animator.scrolled = p1 > 0f
                }

                // The faded text colour depends on both the progress and whether a cover is shown.
                // The same value is used for the plain texts and as the last entry of the state
                // list.
                val fontNormal = pr.colorEvaluator!!.colorFor(p1, hasCover)
                // ColorStateList pairs each state set in colorStates with the colour at the same
                // index: default, then pressed, then the faded colour.
                val colors = intArrayOf(pr.defaultColor, pr.pressedColor, fontNormal)
                val fontSelected = ColorStateList(pr.colorStates, colors)
                pr.subtitleView.setTextColor(fontNormal)
                pr.titleView.setTextColor(fontNormal)
                (pr.infoHolder!!.b as TextView).setTextColor(fontNormal)
                (pr.groupInfo!!.nameView as TextView).setTextColor(fontSelected)
                // The three tab texts get the state list, not the plain colour, so their pressed
                // state still shows while the header fades.
                val tabHolder = pr.tabHolder!!
                (tabHolder.c as TextView).setTextColor(fontSelected)
                (tabHolder.b as TextView).setTextColor(fontSelected)
                (tabHolder.d as TextView).setTextColor(fontSelected)

                // Sends the same colours and the cover flag through HeaderColors to the style
                // target, so views outside the presenter follow the header. The cover check is
                // read again from the current trip.
                val styleNotifier = pr.styleNotifier!!
                val currentHeader = pr.tripHeader
                val coverShown = currentHeader != null && currentHeader.hasCover()
                val headerColors = HeaderColors()
                headerColors.textColors = fontSelected
                headerColors.hasCover = coverShown
                headerColors.textColor = fontNormal
                (styleNotifier.target as HeaderStyleTarget).applyColors(headerColors)
            }
        }
    }

    // Does nothing without a presenter. Type 1 posts a GuideDownloadTask, type 2 hands the choice
    // to selectGuide, and any other type is ignored. Both calls receive `to` before `from`.
    override fun onGuideChosen(type: Int, from: Int, to: Int, location: String, country: Int) {
        headerPresenter ?: return
        if (type == 1) {
            val callback = EntryCallback(this, 0)
            if (!GuideDataUtils.isActivityInvalid(this)) ExecutorHub.postOnCallbackThread(
                GuideDownloadTask(
                    this, location, to, from, country, callback, 0
                )
            )
        } else if (type == 2) {
            com.bumptech.glide.TripHelper.selectGuide(location, to, from, country, EntryCallback(this, 0), this)
        }
    }

    // Starts cancelDialog, the helper created with id 70.
    override fun showOfflineDialog() {
        ActionHelper.start(cancelDialog, this)
    }

    // Opens the trip activity with false, where the trip-lock handling in handleWorkInfo passes
    // true.
    override fun backButton() {
        TripActivity.start(false, this)
    }

    // Enqueues the travel data worker only when ensureNetworkOrDefer reports a connection, passing
    // `finished` as the fifth flag. Offline, it only stops the pull-to-refresh spinner, so the
    // spinner does not stay on with nothing running.
    fun refreshWithConnectivityCheck(finished: Boolean) {
        if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
            val applicationContext = applicationContext
            java.util.Objects.requireNonNull(applicationContext)
            TravelDownloader.enqueueTravelDataWorker(
                false,
                true,
                true,
                false,
                finished,
                false,
                true,
                applicationContext
            )
        } else {
            (viewHolder!!.g as SwipeRefreshLayout).setRefreshing(false)
        }
    }

    // Refreshes the presenter's content first, then clears both indicators, then reloads the list
    // in mode 5. Several sync outcomes in handleWorkInfo end here.
    fun resetLoadingState() {
        stopPresenter()
        stopLoading()
        requestData(5)
    }

    // With a connection and sync work still pending, it only stops the spinner, so a second sync
    // is not queued on top of the first. Offline, it stops both indicators.
    fun retryNetworkLoad() {
        if (isFinishing) return

        if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
            if (BaseWorker.hasPendingWork(applicationContext, false)) (viewHolder!!.g as SwipeRefreshLayout).setRefreshing(
                false
            )
            else refreshWithConnectivityCheck(false)
        } else stopLoading()
    }

    // ENQUEUED shows the progress overlay. A finished state, whether succeeded, failed or
    // cancelled, hides it and resets the loading state. RUNNING and BLOCKED change nothing.
    override fun onCancelWorkChanged(p2: WorkInfo?) {
        if (GuideDataUtils.isActivityInvalid(this)) return

        p2 ?: return
        val state = p2.state
        if (state === WorkInfo.State.ENQUEUED) ActivityLauncher.showProgress(this)
        else if (state.isFinished) {
            ActivityLauncher.hideProgress(this)
            resetLoadingState()
        }
    }

    // Builds the whole screen. The view holder, adapter, presenter, observers, background jobs and
    // dialog helpers are all set up here, in this order, before the first resume.
    override fun onCreateValidate(b: Bundle?) {
        super.onCreateValidate(b)
        // Inflated without a parent; the root itself must be the SwipeRefreshLayout, as the cast
        // further down requires.
        val root = layoutInflater.inflate(R.layout.trip_entry_activity, null, false)

        // Every child below is required; a missing one fails the same way a generated view binding does.
        fun requireChild(parent: View, id: Int): View {
            // Searches the subtree of each direct child of the parent, taking the first match in
            // child order; the parent itself is never matched. A parent that is not a ViewGroup
            // always gives null, which ends in the NullPointerException below.
            val child: View? = if (parent is android.view.ViewGroup)
                (0 until parent.childCount).firstNotNullOfOrNull { parent.getChildAt(it).findViewById<View>(id) } else null
            return child ?: throw NullPointerException(
                "Missing required view with ID: " + parent.resources.getResourceName(id)
            )
        }

        // Each cast checks a view's type, so a layout change that swaps a widget class fails here
        // with a ClassCastException. Most results are discarded; only the ones kept in vals reach
        // the holder.
        val downloadOption = requireChild(root, R.id.downloadOptionInc)
        requireChild(downloadOption, R.id.activeSB) as SwitchButtonSmall
        requireChild(downloadOption, R.id.titleTV) as TextViewStyleBase
        requireChild(downloadOption, R.id.topShadowViewIV) as AppCompatImageView
        downloadOption as LinearLayout
        val fabParentLayout = requireChild(root, R.id.fabParentID)
        requireChild(fabParentLayout, R.id.fabAddLL) as FrameLayout
        requireChild(fabParentLayout, R.id.fabAddTitleTV) as TextViewStyleBase
        requireChild(fabParentLayout, R.id.fabBarrier) as Barrier
        requireChild(fabParentLayout, R.id.fabEditLL) as FrameLayout
        requireChild(fabParentLayout, R.id.fabEditTitleTV) as TextViewStyleBase
        requireChild(fabParentLayout, R.id.fabIconTV) as IconTextView
        fabParentLayout as ConstraintLayout
        requireChild(fabParentLayout, R.id.mainFABLL) as FrameLayout
        requireChild(root, R.id.fakeHeaderBkgLL) as AppCompatImageView
        requireChild(root, R.id.feedbackMessageCL) as CoordinatorLayout
        requireChild(root, R.id.fragment_notification) as FragmentContainerView
        requireChild(root, R.id.groupInfoLL) as FrameLayout
        requireChild(root, R.id.groupInfoNameTV) as TextViewStyleBase
        val fakeGround = requireChild(root, R.id.hack_fake_bkg)
        requireChild(root, R.id.headerLogoIV) as ImageViewWithCallBack
        val loadingViewProgress = requireChild(root, R.id.loadingViewProgress) as DotProgressView
        requireChild(root, R.id.menuItemContainerLL) as LinearLayout
        val refreshTripLinearLayout = requireChild(root, R.id.myTripLL) as LinearLayoutWithAutoChildEnableMode
        requireChild(root, R.id.myTripTitleTv) as TextViewStyleBase
        requireChild(root, R.id.pictureVP) as ViewPager2
        val recyclerViewList = requireChild(root, R.id.recyclerViewList) as StickyListHeadersRecyclerGridView
        requireChild(root, R.id.rememberLocationBarrier) as Barrier
        val rememberLocationLinearLayout = requireChild(root, R.id.remember_location_ll)
        requireChild(rememberLocationLinearLayout, R.id.directionToTravelLocationBtn) as TextViewStyleBase
        requireChild(rememberLocationLinearLayout, R.id.rememberLocationBtn) as TextViewStyleBase
        requireChild(rememberLocationLinearLayout, R.id.rememberLocationSB) as SwitchButton
        rememberLocationLinearLayout as LinearLayout
        val rememberShipLocationLinearLayout = requireChild(root, R.id.rememberShipLocationLL)
        requireChild(rememberShipLocationLinearLayout, R.id.directionToShipBtn) as TextViewStyleBase
        requireChild(rememberShipLocationLinearLayout, R.id.rememberShipBtn) as TextViewStyleBase
        requireChild(rememberShipLocationLinearLayout, R.id.remenberShipLocationSB) as SwitchButton
        rememberShipLocationLinearLayout as LinearLayout
        requireChild(root, R.id.settingTv) as IconTextView
        val shadowView = requireChild(root, R.id.shadowView)
        requireChild(root, R.id.shareTravelTV) as IconTextView
        requireChild(root, R.id.spaceBottomDateTV) as Space
        val headerCardView = requireChild(root, R.id.stickyDocumentInc)
        requireChild(headerCardView, R.id.iconSubject1ITV) as IconTextView
        requireChild(headerCardView, R.id.nameTV) as TextViewStyleBase
        headerCardView as BorderItemCardView
        // The root doubles as the content view and as the pull-to-refresh container in slots a and
        // g.
        val swipeRefreshLayout = root as SwipeRefreshLayout
        requireChild(root, R.id.titleDestinationTV) as TextViewStyleBase
        requireChild(root, R.id.toolBarBarrier) as Barrier
        requireChild(root, R.id.travelInfoBarrier) as Barrier
        val tripDestinationMotionLayout = requireChild(root, R.id.tripDestinationML) as SwipeRefreshMotionLayout
        requireChild(root, R.id.uploadGuideBtn) as IconTextView
        requireChild(root, R.id.yourTripTravelTV) as TextViewStyleBase

        // Slot letters are fixed by the casts elsewhere in this class. Moving a view to another
        // slot breaks every `viewHolder!!.x as Type` read of that slot.
        val holder = com.google.android.material.datepicker.EightValueHolder()
        holder.a = swipeRefreshLayout
        holder.b = fakeGround
        holder.c = loadingViewProgress
        holder.d = refreshTripLinearLayout
        holder.e = recyclerViewList
        holder.f = shadowView
        holder.g = swipeRefreshLayout
        holder.h = tripDestinationMotionLayout
        viewHolder = holder

        setContentView(swipeRefreshLayout)

        (viewHolder!!.h as SwipeRefreshMotionLayout).setTransitionListener(HeaderTransitionListener(this, 2))

        // Insets and the refresh gesture below each get their own RefreshListener instance,
        // separate from primaryCallback and secondaryCallback.
        ViewCompat.setOnApplyWindowInsetsListener(viewHolder!!.a as SwipeRefreshLayout, RefreshListener(this))

        (viewHolder!!.d as LinearLayoutWithAutoChildEnableMode).setOnClickListener(EntryClickListener(this, 0))

        val applicationContext = applicationContext

        // The spinner is styled before its listener is set. The listener's refreshes are what
        // refreshWithConnectivityCheck and retryNetworkLoad answer.
        Utils.styleSwipeRefresh(viewHolder!!.g as SwipeRefreshLayout)
        (viewHolder!!.g as SwipeRefreshLayout).setOnRefreshListener(RefreshListener(this))

        // Starts with syncing false, so the list first renders as not syncing.
        val adapter = TripAdapter(fetchCallback)
        adapter.syncing = false
        tripAdapter = adapter
        (viewHolder!!.e as StickyListHeadersRecyclerGridView).adapter = adapter
        val recyclerView: RecyclerView = viewHolder!!.e as StickyListHeadersRecyclerGridView
        // setHasFixedSize tells the RecyclerView that item changes do not alter its own size,
        // which lets it skip a relayout of itself.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        ListDecorator.addItemSpacing(recyclerView, applicationContext.resources, false, 34)

        // Built after the list and holder are ready, and from the same callback fields, so the
        // header and list share fetchCallback.
        headerPresenter = HeaderPresenter(
            fetchCallback, locationCallback, primaryCallback, secondaryCallback, this
        )

        // Observes the view model's LiveData fetched with true through EntryCallback mode 1.
        // requestData later pushes into the LiveData fetched with false.
        val dataObserver = EntryCallback(this, 1)
        val dataSource = GuideDataUtils.getViewModel(TravelViewModel::class.java, this) as TravelViewModel
        (dataSource.get(true) as TravelLiveData).observe(this, dataObserver)
        travelDataSource = dataSource

        mediaAdapter = MediaCodecAdapter.bindLifecycle(EntryCallback(this, 2), this)

        val appContext = applicationContext
        // A unique-work LiveData emits a list with every WorkInfo under that name.
        // workInfoObserver receives each new list for as long as this activity is at least
        // started.
        workInfoLiveData = WorkManager.getInstance(appContext)
            .getWorkInfosForUniqueWorkLiveData(TravelDownloader::class.java.name + "::2009_2001")
        workInfoLiveData!!.observe(this, workInfoObserver!!)

        // FORCE_LOAD_O defaults to true, so only an explicit false starts a sync here. In that
        // case the last flag is true only when no other sync is pending. Otherwise the loading
        // dots are stopped at once.
        if (!intent.getBooleanExtra("FORCE_LOAD_O", true)) {
            TravelDownloader.enqueueTravelDataWorker(
                false,
                intent.getBooleanExtra("LOAD_MISC_DATA", false),
                false,
                false,
                false,
                false,
                !BaseWorker.hasPendingWork(appContext, false),
                appContext
            )
        } else stopLoading() // no sync to wait for: no loading dots

        // Schedules the hourly background sync only when no job tagged with id 1268940 for
        // PeriodicTripSyncWorker is active. KEEP also leaves an existing job with the same unique
        // name untouched, so repeated launches do not reset its timing.
        if (!BaseWorker.isWorkActive(
                1268940, appContext, PeriodicTripSyncWorker::class.java
            )
        ) {
            val name = BaseWorker.createUniqueName(appContext, PeriodicTripSyncWorker::class.java, " ")
            // Hourly, first run after 10 minutes, with a connected network, the battery and the
            // storage not low. The tag lets BaseWorker.isWorkActive find this job on later launches.
            val request = PeriodicWorkRequest.Builder(PeriodicTripSyncWorker::class.java, 1L, TimeUnit.HOURS)
                .setInitialDelay(10L, TimeUnit.MINUTES)
                .addTag(BaseWorker.createTag(1268940, PeriodicTripSyncWorker::class.java))
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(true).setRequiresStorageNotLow(true).build()
                )
                .build()
            WorkManager.getInstance(appContext)
                .enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        // The location helper is the only one built with 2450000 and true; the other six share
        // 2460000 and false. Each one gets its own listener or action mode, which decides what its
        // buttons do.
        locationDialog = ActionHelper(20, 2450000, true, EntryLocationCallback(this), this)
        connectionDialog = ActionHelper(30, 2460000, false, DialogListener(this, 0), this)
        guideDialog = ActionHelper(40, 2460000, false, DialogListener(this, 1), this)
        mapDialog = ActionHelper(50, 2460000, false, DialogAction(this, 1), this)
        offlineDialog = ActionHelper(60, 2460000, false, DialogAction(this, 2), this)
        cancelDialog = ActionHelper(70, 2460000, false, DialogAction(this, 3), this)
        confirmDialog = ActionHelper(80, 2460000, false, DialogAction(this, 0), this)
        // Logs a screen view named "Travel" on every creation, including re-creation after a
        // configuration change.
        app.util.Analytics2.trackScreen(getApplicationContext(), "Travel")
    }

    // Lets the base class finish first, then drops every reference that could keep this activity
    // or its views alive. The order matters only where a field is read before it is nulled, such
    // as the list cleared before viewHolder goes.
    override fun onDestroy() {
        super.onDestroy()

        travelDataSource = null

        // The list is emptied through the holder while the holder still exists; after this point
        // any viewHolder!! read throws.
        val holder = viewHolder
        if (holder != null) {
            Utils.clearListView(holder.e as StickyListHeadersRecyclerGridView)
            viewHolder = null
        }

        // Clears the adapter's contents even though the list was already emptied above.
        Utils.clearAdapter(tripAdapter)

        tripAdapter = null

        // Tears the presenter down part by part, nulling each helper's inner references before
        // detaching the helper. The auto-scroll task is cancelled and the picture pager helper
        // released, so neither keeps running after the screen is gone.
        val presenter = headerPresenter
        if (presenter != null) {
            presenter.colorEvaluator = null
            presenter.contentController = null
            presenter.itemListener = null
            val infoHolder = presenter.infoHolder
            if (infoHolder != null) {
                val header = infoHolder.d as TripHeader?
                if (header != null) {
                    infoHolder.d = null
                }
                presenter.infoHolder = null
            }
            val scrollHandler = presenter.scrollHandler
            if (scrollHandler != null) {
                // Cancelling the auto-scroll task stops the carousel from turning pages into a
                // view that is being destroyed.
                scrollHandler.animator.stop()
                scrollHandler.listener = null
                presenter.scrollHandler = null
            }
            val pictureController = presenter.pictureController
            if (pictureController != null) {
                pictureController.e = null
                pictureController.c = null
                pictureController.d = null
                pictureController.b = null
                val pagerHelper = pictureController.f as PicturePagerHelper?
                if (pagerHelper != null) {
                    pagerHelper.release()
                    pictureController.f = null
                }
                presenter.pictureController = null
            }
            val groupInfo = presenter.groupInfo
            if (groupInfo != null) {
                groupInfo.nameView = null
                presenter.groupInfo = null
            }
            val presenterBinding = presenter.binding
            if (presenterBinding != null) {
                presenterBinding.a = null
                presenterBinding.d = null
                presenterBinding.b = null
                presenterBinding.f = null
                presenterBinding.g = null
                presenterBinding.e = null
                presenterBinding.c = null
                presenterBinding.h = null
                presenter.binding = null
            }
            if (presenter.menuHolder != null) {
                presenter.menuHolder = null
            }
            val tabHolder = presenter.tabHolder
            if (tabHolder != null) {
                tabHolder.b = null
                tabHolder.c = null
                tabHolder.d = null
                presenter.tabHolder = null
            }
            presenter.styleNotifier = null
            val tripHeader = presenter.tripHeader
            if (tripHeader != null) {
                presenter.tripHeader = null
            }
            headerPresenter = null
        }

        // These callbacks were copied into the adapter and presenter at creation; nulling them
        // here only affects code that reads the fields.
        fetchCallback = null
        locationCallback = null
        primaryCallback = null
        secondaryCallback = null
        // Unbinds before the field is cleared, since the unbind call needs the instance.
        MediaCodecAdapter.unbindLifecycle(mediaAdapter)
        mediaAdapter = null
        // Unregisters the launcher set in setupActivityResult; after this, the app-settings action
        // has no launcher to use.
        GuideDataUtils.unregister(activityResultLauncher)
        activityResultLauncher = null
        // Each helper is released before its field is nulled, in a fixed order that does not
        // depend on which dialogs were shown.
        ActionHelper.release(locationDialog)
        locationDialog = null
        ActionHelper.release(connectionDialog)
        connectionDialog = null
        ActionHelper.release(guideDialog)
        guideDialog = null
        ActionHelper.release(offlineDialog)
        offlineDialog = null
        ActionHelper.release(mapDialog)
        mapDialog = null
        ActionHelper.release(cancelDialog)
        cancelDialog = null
        ActionHelper.release(confirmDialog)
        confirmDialog = null
        // removeObservers(this) detaches every observer this activity attached to the LiveData,
        // after which the observer field can be dropped.
        val liveData = workInfoLiveData
        if (liveData != null) {
            liveData.removeObservers(this)
            workInfoLiveData = null
        }
        workInfoObserver = null
    }

    /**
     * Asks for one position under the request code; it comes back to onLocationReceived, with the
     * waiting shown when showWaiting.
     */
    fun requestLocation(requestCode: Int, showWaiting: Boolean, checkBounds: Boolean) {
        // The request code comes back unchanged as `type` in onLocationReceived,
        // onLocationWaitingStart and onLocationWaitingEnd, which choose their action from it.
        app.location.LocationComparator.request(requestCode, showWaiting, checkBounds, this)
    }

    /** A position outside the guide's map still serves the trip's directions and distances. */
    override fun onLocationOutOfBound(requestCode: Int, location: Location) {
        onLocationReceived(requestCode, location)
    }

    // Dispatches a position fix on its request code. 724 opens a maps route from lastLocation, 741
    // and 7472 measure the distance to the ship, 726 runs a lookup, and 720 and 723 open dialogs
    // prefilled with a stored time. Other codes only reach the base class.
    override fun onLocationReceived(type: Int, location: Location) {
        super.onLocationReceived(type, location)
        if (type == 724) {
            // Only the route case checks validity before acting. The lookup for 726 is posted
            // without that check.
            if (GuideDataUtils.isActivityInvalid(this)) return
            UiHelper.openMapsRoute(location, lastLocation, lastLocationTag, this)
            return
        }
        if (type == 741 || type == 7472) {
            val presenter = headerPresenter ?: return
            val point = GeoPoint(location)
            // With no trip in the header the ship location is null, and DistanceTask receives that
            // null.
            val shipLocation = presenter.tripHeader?.shipLocation
            if (!GuideDataUtils.isActivityInvalid(this)) ExecutorHub.postOnCallbackThread(DistanceTask(this, point, shipLocation, type))
        } else if (type == 726) {
            ExecutorHub.postOnCallbackThread(LocationLookupTask(this, location.latitude, location.longitude))
        } else if (type == 720) {
            val latitude = location.latitude
            val longitude = location.longitude
            // A header id below 1, or no trip at all, skips the stored time and passes -1. For
            // example, trip id 42 reads "key.SAVE_TIME_42" with -1 as the fallback.
            var headerId = -1
            val tripHeader = headerPresenter?.tripHeader
            if (tripHeader != null) headerId = tripHeader.id
            val applicationContext = applicationContext
            SavedLocationDialog.showDialog(
                latitude,
                longitude,
                if (headerId >= 1) app.account.UserPreferences.getInstance(applicationContext)
                    .getLongPref(-1L, "key.SAVE_TIME_$headerId") else -1L,
                supportFragmentManager
            )
        } else if (type == 723) {
            val latitude = location.latitude
            val longitude = location.longitude
            // Same as for 720, but under the key "key.SAVE_TIME_T_TIME_<id>", so trip 42 reads
            // "key.SAVE_TIME_T_TIME_42".
            var headerId = -1
            val tripHeader = headerPresenter?.tripHeader
            if (tripHeader != null) headerId = tripHeader.id
            val applicationContext = applicationContext
            SavedTimeDialog.showLocateDialog(
                latitude,
                longitude,
                if (headerId >= 1) app.account.UserPreferences.getInstance(applicationContext)
                    .getLongPref(-1L, "key.SAVE_TIME_T_TIME_$headerId") else -1L,
                supportFragmentManager
            )
        }
    }

    // Only 720, 726 and 724 show and hide the progress overlay; 741, 7472 and 723 wait without it.
    // Both methods must keep the same code list, or the overlay is shown and never hidden.
    override fun onLocationWaitingEnd(type: Int) {
        super.onLocationWaitingEnd(type)
        if (type == 720 || type == 726 || type == 724) ActivityLauncher.hideProgress(this)
    }

    // 59600 is passed to showProgress together with this activity.
    override fun onLocationWaitingStart(type: Int) {
        super.onLocationWaitingStart(type)
        if (type == 720 || type == 726 || type == 724) ActivityLauncher.showProgress(
            59600, this
        )
    }

    // The helper dialogs get the first look, but their return value is ignored, so the id checks
    // below always run too.
    override fun onNegativeBtnClick(p0: Int, p1: String?, p2: Any?) {
        super.onNegativeBtnClick(p0, p1, p2)

        ActionHelper.handleNegative(
            p0, this, locationDialog, guideDialog, connectionDialog, mapDialog, offlineDialog,
            cancelDialog, confirmDialog
        )
        // 4440000 is the background-location prompt from sync mode 554; declining it cancels the
        // pending action of the location helper.
        if (p0 == 4440000) {
            val dialog = locationDialog
            if (dialog != null) dialog.action?.onCancelled()
        } else if (p0 == R.string.Do_you_want_to_delete_guides_and_maps__) {
            val applicationContext = applicationContext
            val bundle = Bundle()
            bundle.putBoolean("value", false)
            bundle.putString("content_type", "offline_data_download")
            AnalyticsLogger.logEvent(applicationContext, bundle)

            val deleteRequest = OneTimeWorkRequest.Builder(DeleteTravelDataWorker::class.java)
                .addTag(BaseWorker.createTag(2012, DeleteTravelDataWorker::class.java))
                .build()
            val inputData = Data.Builder()
                .putBoolean("KEY_AI4", false)
                .putBoolean("KEY_AI3", false)
                .putInt("KEY_AI5", 232)
                .build()
            // The input data is handed to serializeInputData before the download request is built
            // around it.
            TravelDownloader.serializeInputData(inputData)
            val workFinishDownload = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                .addTag(BaseWorker.createTag(2012, DownloadWorker::class.java))
                .setInputData(inputData)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()

            // ExistingWorkPolicy.KEEP drops this new chain while an unfinished chain with the same
            // unique name exists, so repeated taps do not stack deletions.
            WorkManager.getInstance(applicationContext)
                .beginUniqueWork(
                    BaseWorker.createUniqueName(applicationContext, DeleteTravelDataWorker::class.java, " "),
                    ExistingWorkPolicy.KEEP,
                    deleteRequest
                )
                .then(workFinishDownload).enqueue()
        } else if (p0 == R.string.Log_out_from_account) logout()
    }

    // Neutral buttons are handled only by the dialog helpers; this screen adds nothing.
    override fun onNeutralBtnClick(p0: Int, p1: String?, p2: Any?) {
        super.onNeutralBtnClick(p0, p1, p2)
        ActionHelper.handleNeutral(
            p0, this, locationDialog, guideDialog, connectionDialog, mapDialog, offlineDialog,
            cancelDialog, confirmDialog
        )
    }

    // Pauses the carousel and, when shouldSaveScroll is set, stores the header progress as a float
    // under "_0" and the first visible list position as an int under "_1".
    override fun onPause() {
        super.onPause()
        val presenter = headerPresenter
        if (presenter != null) {
            val scrollHandler = presenter.scrollHandler
            if (scrollHandler != null) scrollHandler.animator.paused = true
        }
        val applicationContext = applicationContext
        if (shouldSaveScroll) {
            val holder = viewHolder!!
            val motionLayout: MotionLayout = holder.h as SwipeRefreshMotionLayout
            val position = (holder.e as StickyListHeadersRecyclerGridView).firstVisiblePosition
            val progress = motionLayout.progress
            val preferences = app.account.UserPreferences.getInstance(applicationContext)
            preferences.putFloatPref("KY_KEY_SCROLL_STATE_TRAVEL_2_0", progress)
            // This call takes the value before the key, the reverse of putFloatPref above.
            preferences.putIntPref(position, "KY_KEY_SCROLL_STATE_TRAVEL_2_1")
        }
    }

    // A click consumed by one of the seven dialog helpers ends here. Otherwise the dialog id
    // chooses the action.
    override fun onPositiveBtnClick(p0: Int, p1: String?, p2: Any?) {
        super.onPositiveBtnClick(p0, p1, p2)
        if (ActionHelper.handlePositive(
                p0, this, locationDialog, guideDialog, connectionDialog, mapDialog, offlineDialog,
                cancelDialog, confirmDialog
            )
        ) {
            return
        }

        // Accepting the background-location prompt from sync mode 554 starts the location helper.
        if (p0 == 4440000) {
            ActionHelper.start(locationDialog, this)
        } else if (p0 == R.string.Do_you_want_to_delete_guides_and_maps__) {
            TravelDownloader.deleteData(applicationContext, false)
        } else if (p0 == 423) {
            backButton()
        } else if (p0 == 57000) {
            if (BaseWorker.hasPendingWork(applicationContext, false)) TravelDownloader.restartWorkers(
                true, this, EntryCallback(this, 3), applicationContext
            )
            else TravelDownloader.enqueueTravelDataWorker(
                false, false, false, false, false, false, false, applicationContext
            )
        } else if (p0 == 4400000) {
            Utils.openAppSettings(activityResultLauncher, this)
        }
    }

    // Resumes the carousel and reloads the list on every resume while the data source exists, so
    // returning from another screen shows fresh data.
    override fun onResume() {
        super.onResume()
        val presenter = headerPresenter
        if (presenter != null) {
            val scrollHandler = presenter.scrollHandler
            if (scrollHandler != null) scrollHandler.animator.paused = false
        }
        if (travelDataSource != null) requestData(5)
    }

    override fun onTryNetworkAgain() = retryNetworkLoad()

    // Handles each WorkInfo of the sync work. Without output data, only a finished state matters:
    // it resets the loading state. With output data, "KEY_MODE", defaulting to -1, picks the
    // reaction.
    fun handleWorkInfo(info: WorkInfo?) {
        if (isFinishing || info == null) return

        val data = BaseWorker.getOutputData(info) ?: run {
            if (info.state.isFinished) {
                stopLoading()
                requestData(5)
                stopPresenter()
            }
            return
        }

        val mode = data.getInt("KEY_MODE", -1)
        when (mode) {
            // Only reloads the list; the indicators keep running.
            1261261267 -> requestData(5)

            501 -> stopPresenter()

            // Unlike 501, this also stops both indicators.
            503 -> {
                stopPresenter()
                stopLoading()
            }

            // Reads "lock_timestamp" as a JSON text holding voyage.lock_timestamp and formats it
            // with the app's date formatter. A missing or empty value leaves lockTime empty, and
            // the notice is still shown, with an empty time. The notice uses id 423, which
            // onPositiveBtnClick maps to backButton.
            1618 -> {
                var lockTime = ""
                val lockJson = data.getString("lock_timestamp")
                val applicationContext = applicationContext
                if (!Utils.isEmpty(lockJson)) {
                    val voyage = Utils.parseJson(lockJson).optJSONObject("voyage")
                    if (voyage != null) {
                        val timestamp = voyage.optString("lock_timestamp")
                        if (!Utils.isEmpty(timestamp)) {
                            lockTime = Utils.orDefault(
                                DateTimeParser.parseDateTime(timestamp).format(Utils.dateFormatter(applicationContext)), ""
                            )
                        }
                    }
                }
                val context = GuideDataUtils.getContextOf(this)
                if (context != null) {
                    val fragmentManager = GuideDataUtils.getFragmentManagerOf(this)
                    if (fragmentManager != null) {
                        val okText = context.getString(R.string.OK)
                        val message = context.getString(
                            R.string.Your_trip_is_currently_being_updated___Please_come_back_after_STRING_to_try_again__or_contact_your_travel_agent_for_more_details__,
                            lockTime
                        )
                        // Clears the untagged dialog before showing the new one without a tag,
                        // which keeps repeated lock results from stacking notices.
                        AlertDialogs.dismissByTag(fragmentManager, null)
                        val dialog = AlertDialogFragment()
                        dialog.arguments = AlertDialogFragment.buildArguments(
                            423, null, null, null, okText, message, null, null, false, false, false
                        )
                        dialog.show(fragmentManager, null)
                    }
                }
            }

            // Both codes leave for the trip activity with true, where backButton passes false.
            1616, 1619 -> TripActivity.start(true, this)

            1617 -> logout()

            // Only turns the spinner on; a later mode must turn it off.
            124 -> (viewHolder!!.g as SwipeRefreshLayout).setRefreshing(true)

            // The no-network dialog comes first, then the same reset as a finished run without
            // output.
            121121 -> {
                pk.AppUtils.showNoNetworkDialog(R.string.You_are_not_connected_to_the_Internet, this)
                stopLoading()
                requestData(5)
                stopPresenter()
            }

            // The snackbar appears only when a connection exists; offline, ensureNetworkOrDefer
            // returns false and no snackbar is shown. Loading stops and the list reloads either
            // way.
            133 -> {
                if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
                    showErrorSnackbar(R.string.An_error_has_occured__please_try_later)
                }
                stopLoading()
                requestData(5)
            }

            // Like 133, but it also shows an error dialog with id 57000, so "try again" reaches
            // the retry branch in onPositiveBtnClick. The text names the file from "BCD_1" and
            // appends "BCD_51" on its own line, or nothing when it is absent.
            121 -> {
                if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
                    showErrorSnackbar(R.string.An_error_has_occured__please_try_later)
                }
                stopLoading()
                requestData(5)
                val contactUs = getString(R.string.Contact_us)
                val tryAgain = getString(R.string.try_again)
                val builder = StringBuilder()
                val fileName = data.getString("BCD_1")
                val applicationContext: Context? = applicationContext
                app.dialogs.AlertDialogFragment.showWithNegative(
                    57000, null, contactUs, tryAgain,
                    builder.append(
                        if (applicationContext == null) ""
                        else applicationContext.getString(
                            R.string.There_was_an_error_while_downloading_the__STRING__file___Please_try_again___If_it_continues_please_contact_us_at_STRING,
                            fileName, "support@contact.example"
                        )
                    ).append("\n").append(Utils.orDefault(data.getString("BCD_51"), "")).append("\n")
                        .toString(),
                    data.getString("BCD_1"), supportFragmentManager
                )
            }

            // Both codes run the full reset: refresh the presenter, stop the indicators, reload.
            504, 122 -> resetLoadingState()

            // After the reset, the background-location prompt with id 4440000 is offered unless
            // the stored state from getUta is 3 or 4.
            554 -> {
                stopLoading()
                resetLoadingState()
                val context = GuideDataUtils.getContextOf(this)
                if (context != null) {
                    val offlineState = AppState.getUta(context)
                    if (offlineState != 4 && offlineState != 3) {
                        DownloadPrompt.showBackgroundLocationDialog(4440000, true, this)
                    }
                }
            }

            5545 -> resetLoadingState()

            55456 -> {
                stopLoading()
                resetLoadingState()
            }

            else -> if (app.location.worker.SyncHelper.isRetryableCode(mode)) {
                stopLoading()
                requestData(5)
            } else if (mode == 131) {
                ConnectivityDialogs.showDownloadErrorDialog(data, this)
                resetLoadingState()
            } else if (mode == 130) {
                val message = data.getString("BCD_51")
                val context = GuideDataUtils.getContextOf(this)
                if (context != null) {
                    app.dialogs.AlertDialogFragment.showWithNegative(
                        57300, null, context.getString(R.string.Settings),
                        context.getString(R.string.try_again), message, null, supportFragmentManager
                    )
                }
                resetLoadingState()
            }
        }
    }

    // Registers the launcher with ResultCallback(10) after the base class has set up its own.
    override fun setupActivityResult() {
        super.setupActivityResult()
        activityResultLauncher = GuideDataUtils.registerIntentLauncher(ResultCallback(10), this) as ActivityResultLauncher<Intent>?
    }

    // Refreshes the presenter's content through its tripSource. Without a presenter nothing
    // happens, but a presenter whose tripSource is null throws here.
    override fun stopPresenter() {
        val presenter = headerPresenter
        if (presenter != null) presenter.contentController!!.refresh()
    }

    // Forwards the mode, always 5 within this class, with 14 to a FetchTask on the executor. The
    // task fills the LiveData fetched with false, which reaches the list through the observers.
    fun requestData(mode: Int) {
        val liveData = travelDataSource!!.get(false) as TravelLiveData
        ExecutorHub.execute(FetchTask(mode, 14, liveData))
    }

    // Shown inside the feedbackMessageCL coordinator that onCreateValidate required.
    fun showErrorSnackbar(resId: Int) {
        val message = getString(resId)
        app.support2.TripQueries.showSnackbar(findViewById<View>(R.id.feedbackMessageCL), message)
    }

    companion object {

        // The screen's static state that its helpers read before they act on it (the shrinker
        // left these reads as the class's set-up): the screen and header start in state 0.
        @JvmField val INIT_FLAG = 0
        @JvmField val DEFAULT_FLAGS = 0
        @JvmField val HEADER_STATE = 0
        @JvmField val screenState = 0

        /**
         * Returns true when the trip is locked (its read-only notice is shown), so the caller treats the event as handled.
         */
        @JvmStatic
        fun dismissHeaderIfShown(activity: TripEntryActivity): Boolean = when (val pr = activity.headerPresenter) {
            // Without a presenter nothing is locked, so the event is left to the caller.
            null -> false
            else -> if (pr.isLocked()) {
                com.bumptech.glide.TripHelper.showReadOnly(activity)
                true
            } else false
        }

        /**
         * Nothing opens when the calling activity is invalid. forceLoad true, which is also the
         * default read in onCreateValidate, skips the initial sync.
         */
        @JvmStatic
        fun open(activity: FragmentActivity, forceLoad: Boolean, loadMiscData: Boolean) {
            if (GuideDataUtils.isActivityInvalid(activity)) return
            val intent = Intent(activity, TripEntryActivity::class.java)
            intent.putExtra("FORCE_LOAD_O", forceLoad)
            intent.putExtra("LOAD_MISC_DATA", loadMiscData)
            ActivityLauncher.start(activity, intent, true)
        }
    }
}

// The header presenter is trip.ui.TripEntryViews. This screen names its parts by their roles:
// the shown trip is the header, the picture carousel scrolls with its auto-scroll task, the
// theme colours fade the text, the agency view holds the group info, the share button the group
// name, the header texts the tabs, the view model the style that the header's fragments follow,
// the trip source reloads the content, the menu holder keeps the floating menu's views and the
// remember rows are its binding.
private var HeaderPresenter.tripHeader: TripHeader?
    get() = trip
    set(value) { trip = value }
/**
 * Its auto-scroller is cancelled and its adapter detached in onDestroy.
 */
private var HeaderPresenter.scrollHandler: trip.ui.PictureCarousel?
    get() = pictureCarousel
    set(value) { pictureCarousel = value }
private val trip.ui.PictureCarousel.animator: trip.ui.AutoScrollTask
    get() = autoScroller
private var trip.ui.PictureCarousel.listener: picture.pager.PicturePagerAdapter?
    get() = pictureAdapter
    set(value) { pictureAdapter = value }
// Scrolled away or paused, the carousel waits instead of turning its pages.
private var trip.ui.AutoScrollTask.scrolled: Boolean
    get() = waiting
    set(value) { waiting = value }
/**
 * Writes the same waiting flag as scrolled, so whichever of onPause, onResume or
 * updateHeaderColors writes last decides whether the carousel turns.
 */
private var trip.ui.AutoScrollTask.paused: Boolean
    get() = waiting
    set(value) { waiting = value }
/**
 * Cancels the auto-scroll task for good; onDestroy calls it before detaching the carousel.
 */
private fun trip.ui.AutoScrollTask.stop() = cancel()
private var HeaderPresenter.colorEvaluator: app.theme.ThemeColors?
    get() = helper
    set(value) { helper = value }
/**
 * Gives the text colour for a header progress, with or without a cover. updateHeaderColors uses it
 * for every header text.
 */
private fun app.theme.ThemeColors.colorFor(progress: Float, hasCover: Boolean) = fadeColor(progress, hasCover)
private val HeaderPresenter.defaultColor get() = normalColor
private val HeaderPresenter.colorStates get() = stateColors
private val HeaderPresenter.subtitleView get() = yourTripLabel
private val HeaderPresenter.titleView get() = destinationTitle
private var HeaderPresenter.infoHolder: app.messages.BrowserCallbacks?
    get() = headerView
    set(value) { headerView = value }
private var app.messages.BrowserCallbacks.b: Any?
    get() = first
    set(value) { first = value }
private var app.messages.BrowserCallbacks.d: Any?
    get() = current
    set(value) { current = value }
private var HeaderPresenter.groupInfo: app.form.FormActionHandler?
    get() = shareView
    set(value) { shareView = value }
private var app.form.FormActionHandler.nameView: Any?
    get() = target
    set(value) { target = value }
private var HeaderPresenter.tabHolder: app.messages.TripHeaderTextViews?
    get() = guideSection
    set(value) { guideSection = value }
private var app.messages.TripHeaderTextViews.b: Any?
    get() = uploadGuideButton
    set(value) { uploadGuideButton = value }
private var app.messages.TripHeaderTextViews.c: Any?
    get() = titleView
    set(value) { titleView = value }
private var app.messages.TripHeaderTextViews.d: Any?
    get() = settingsView
    set(value) { settingsView = value }
private var HeaderPresenter.styleNotifier: vu.TripViewModel?
    get() = viewModel
    set(value) { viewModel = value }
private var HeaderPresenter.contentController: app.menu.AppViewModelFactory?
    get() = tripSource
    set(value) { tripSource = value }
private var HeaderPresenter.itemListener: app.messages.CompositeHolder?
    get() = locationSection
    set(value) { locationSection = value }
/**
 * Its slots b to f are cleared in onDestroy, with f released as the picture pager helper first.
 */
private var HeaderPresenter.pictureController: com.google.android.material.datepicker.EightValueHolder?
    get() = fabMenu
    set(value) { fabMenu = value }
/**
 * onDestroy clears all eight slots of this holder before detaching it.
 */
private var HeaderPresenter.binding: com.google.android.material.datepicker.EightValueHolder?
    get() = rememberLocation
    set(value) { rememberLocation = value }
private var HeaderPresenter.menuHolder: app.messages.MessageStore?
    get() = downloadOption
    set(value) { downloadOption = value }
/**
 * The trip's coordinate, which DistanceTask measures the fix against for request codes 741 and
 * 7472.
 */
private val TripHeader.shipLocation get() = coordinate
