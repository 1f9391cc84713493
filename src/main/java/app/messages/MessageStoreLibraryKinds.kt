package app.messages

import app.remote.ApiEndpoints
import app.http.HttpClient

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import android.os.SystemClock
import android.util.Pair
import android.util.Size
import android.widget.TextView

import androidx.camera.core.impl.i1_2
import androidx.camera.core.impl.j0_2
import androidx.camera.core.impl.r0_2
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase_Impl

import com.ceag.app.R
import com.zentatec.ngx.routing.SKRouteAdvice

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Objects
import java.util.Random
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import mediasession.ControllerRunnable
import mediasession.PendingCommand
import mediasession.PlaybackRequest
import mediasession.PlayerCommandsTask
import mediasession.SessionCommand
import mediasession.SessionCommands
import mediasession.SessionImpl
import mediasession.SessionRecord

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import volley.CacheDispatcher
import volley.NetworkRequestCompleteListener
import volley.Request
import volley.VolleyLog

import comparators.TurnDirections
import comparators.TypedComparator

import app.accessibility.AccessibilityActionInfo
import app.account.UserPreferences
import app.actions.PageForwardCommand
import app.actor.ActorMessage
import app.actor.ProcessMessagesTask
import app.api.HttpRequests
import app.camera.StreamConfigMapHolder
import app.capture.CloseListener
import app.capture.EdgePair
import app.channels.ClosedResult
import app.channels.FailedResult
import app.channels.MessageChannel
import app.collection.KeyedMap
import app.collection.SmallMap
import app.commands.PageBackwardCommand
import app.common.Checks
import app.common.HandlerUtils
import app.core.ChannelClosedException
import app.core.Log2
import app.coroutines.ItemRecord
import app.coroutines.RuleUtils
import app.media.manifest.BaseUrlEntry
import app.database.RouteDatabaseHelper
import app.direction.DirectionLabels
import app.expense.Expense
import app.flags.FlagSetBuilder
import app.format.Formats
import app.futures.FutureUtils
import app.guide.util.AppPaths
import app.guide.util.GuideDataUtils
import app.helpers.AppUtils
import app.instructions.InstructionFormatter
import app.lists.ListUtils
import app.lists.MediaItemConverter
import app.location.Orientation
import app.media.MediaFiles
import app.navigation.Direction
import app.pools.ObjectPool
import app.result.RequestResult
import app.route.CustomRouteAdvice
import app.state.DefaultState
import app.state.StateFactory
import app.storage.SerialTaskExecutor
import app.tasks.BackgroundTask
import app.threads.ThreadChecks
import app.ui.runnable.RunnableTask
import app.util.NavUtils
import app.util.StringUtils
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import app.view.ScrollViewHelper

/**
 * The library copies that the shrinker merged into MessageStore: media3's session controller registry, Volley's
 * waiting requests, media3's base URL exclusion, CameraX's capture session and output sizes, a dependency graph's
 * sort, WorkManager's progress delete, ViewPager2's page actions and a coroutine actor. Nothing in the program makes
 * them and they call library members that no public method replaces, so they stand here, on the exclude list.
 */
class MessageStoreLibraryKinds : NetworkRequestCompleteListener {
    @JvmField
    public var sessionMap: Any? = null
    @JvmField
    public var commandMap: Any? = null
    @JvmField
    public var lock: Any? = null
    @JvmField
    public var target: Any? = null

    // The kind selects which set of containers the slots are filled with.
    constructor(kind: Int) {
        when (kind) {
            // commandMap holds the neighbour lists read by visit.
            6 -> {
                lock = ObjectPool<Any>(10)
                commandMap = SmallMap<Any?, Any?>(0)
                sessionMap = ArrayList<Any?>()
                target = HashSet<Any?>()
            }
            // Used by selectWeighted and filterAvailable: lock holds excluded locations and
            // commandMap excluded priorities, both as expiry times, and sessionMap caches picks.
            15 -> {
                val random = Random()
                sessionMap = HashMap<Any, Any>()
                target = random
                lock = HashMap<Any, Any>()
                commandMap = HashMap<Any, Any>()
            }
            else -> {
                val defaultState = DefaultState.DEFAULT
                commandMap = StateFactory.create()
                sessionMap = StateFactory.create()
                target = StateFactory.create()
                lock = defaultState
            }
        }
    }

    public constructor(transformer: SessionImpl?) {
        commandMap = KeyedMap<Any?, Any?>(0)
        sessionMap = KeyedMap<Any?, Any?>(0)
        lock = Any()
        // Held weakly so this registry does not keep the session alive.
        target = WeakReference(transformer)
    }

    /**
     * A known key only gets its allowed and player commands updated; a new one enters both maps,
     * key to controller in commandMap and controller to record in sessionMap. The session methods
     * need lock, so they work only after the SessionImpl or four-argument constructor.
     */
    public fun register(browser: Any?, browserImpl: PlaybackRequest?, allowedCommands: SessionCommands?, state: Log2?) {
        synchronized(lock!!) {
            val oldBrowser = getSessionForKey(browser)
            if (oldBrowser == null) {
                (commandMap as KeyedMap<Any?, Any?>).put(browser, browserImpl)
                (sessionMap as KeyedMap<Any?, Any?>).put(
                    browserImpl,
                    SessionRecord(
                        browser, i1_2(4), allowedCommands, state
                    )
                )
            } else {
                // Both maps change together under lock, so a controller found by key has a record.
                val record = (sessionMap as KeyedMap<Any?, Any?>)[oldBrowser] as SessionRecord?
                Checks.checkNotNull(record)
                record!!.allowedCommands = allowedCommands
                record.playerCommands = state
            }
        }
    }

    /**
     * True only if the controller's player commands and the player's current commands both contain
     * command; a collected session gives false.
     */
    public fun isCommandAvailable(browser: PlaybackRequest?, command: Int): Boolean {
        val record: SessionRecord?
        synchronized(lock!!) { record = (sessionMap as KeyedMap<Any?, Any?>)[browser] as SessionRecord? }
        val sessionImpl = (target as WeakReference<SessionImpl>).get()
        return (record != null
                && record.playerCommands.contains(command)
                && (sessionImpl != null && sessionImpl.playerWrapper.getAvailableCommands().contains(command)))
    }

    public fun hasCommand(browser: PlaybackRequest?, commandCode: Int): Boolean {
        val record: SessionRecord?
        synchronized(lock!!) { record = (sessionMap as KeyedMap<Any?, Any?>)[browser] as SessionRecord? }
        if (record != null) {
            val allowedCommands = record.allowedCommands
            // A zero code is rejected only when a record exists; an unknown controller returns
            // false first.
            Checks.checkArgument(commandCode != 0, "Use contains(Command) for custom command")
            for (i in allowedCommands.commands) {
                if ((i as SessionCommand).commandCode == commandCode) {
                    return true
                }
            }
        }
        return false
    }

    @Synchronized
    fun deferIfInFlight(request: Request<*>): Boolean {
        val cacheKey = request.cacheKey
        // Insert request into stage if there's already a request with the same cache key
        // in flight.
        if ((lock as HashMap<String, MutableList<Request<*>>?>).containsKey(cacheKey)) {
            var stagedRequests = (lock as HashMap<String, MutableList<Request<*>>?>)[cacheKey]
            // The first waiter for a key finds null and starts the list.
            if (stagedRequests == null) {
                stagedRequests = ArrayList<Request<*>>()
            }
            request.addMarker("waiting-for-response")
            stagedRequests.add(request)
            (lock as HashMap<String, MutableList<Request<*>>?>)[cacheKey] = stagedRequests
            if (VolleyLog.DEBUG) {
                VolleyLog.a(
                    "Request for cacheKey=%s is in flight, putting on hold.",
                    cacheKey
                )
            }
            return true
        }

        // Insert 'null' queue for this cacheKey, indicating there is now a request in
        // flight.
        (lock as HashMap<String, MutableList<Request<*>>?>)[cacheKey] = null
        // The in-flight request reports back to this object, so its completion can release the
        // requests parked under its key.
        request.setNetworkRequestCompleteListener(this)
        if (VolleyLog.DEBUG) {
            VolleyLog.a("new request, sending to network %s", cacheKey)
        }
        return false
    }

    @Synchronized
    override fun onNoUsableResponseReceived(request: Request<*>) {
        // Called when the in-flight request yields nothing usable. With no waiters the key is
        // dropped, so the next request for it goes to the network.
        val cacheKey = request.cacheKey
        val waitingRequests = (lock as HashMap<String, MutableList<Request<*>>?>).remove(cacheKey)
        if (waitingRequests != null && !waitingRequests.isEmpty()) {
            if (VolleyLog.DEBUG) {
                VolleyLog.v(
                    "%d waiting requests for cacheKey=%s; resend to network",
                    waitingRequests.size, cacheKey
                )
            }
            // The oldest waiter becomes the new in-flight request; the rest stay mapped to the
            // key, so later arrivals keep queuing behind it.
            val nextInLine = waitingRequests.removeAt(0)
            (lock as HashMap<String, MutableList<Request<*>>?>)[cacheKey] = waitingRequests
            nextInLine.setNetworkRequestCompleteListener(this)
            if ((sessionMap as CacheDispatcher?) != null) {
                val cacheDispatcher = target as PriorityBlockingQueue<Request<*>>?
                if (cacheDispatcher != null) {
                    // On interruption the flag is restored and the dispatcher is stopped, so the
                    // promoted request is not sent.
                    try {
                        cacheDispatcher.put(nextInLine)
                    } catch (e: InterruptedException) {
                        VolleyLog.a("Couldn't add request to queue. %s", e.toString())
                        // Restore the interrupted status.
                        Thread.currentThread().interrupt()
                        (sessionMap as CacheDispatcher).quit()
                    }
                }
            }
        }
    }

    /**
     * Both mappings are removed under the lock; releasing and notifying happen outside it. An
     * unknown controller is ignored.
     */
    fun unregister(browser: PlaybackRequest?) {
        val record: SessionRecord
        synchronized(lock!!) {
            record = (sessionMap as KeyedMap<Any?, Any?>).remove(browser) as SessionRecord? ?: return
            (commandMap as KeyedMap<Any?, Any?>).remove(record.key)
        }
        record.futureManager.release()
        val sessionImpl = (target as WeakReference<SessionImpl>).get()
        // Nothing is posted once the session is collected or released.
        if (sessionImpl != null && !sessionImpl.isReleased()) {
            HandlerUtils.postOrRun(sessionImpl.applicationHandler, ControllerRunnable(sessionImpl, browser, 0))
        }
    }

    // Picks among the available entries of the best priority, weighted by their weight;
    // the pick for a given set of choices is remembered.
    fun selectWeighted(list: List<BaseUrlEntry>): BaseUrlEntry? {
        // Fewer than two available entries need no choice: one is returned as is, none gives null.
        val filteredList = filterAvailable(list)
        if (filteredList.size < 2)
            return ListUtils.getFirst(filteredList, null) as BaseUrlEntry?

        Collections.sort(filteredList, TypedComparator(2))

        val selectedOptions: MutableList<Pair<String, Int>> = ArrayList()
        // Only the leading run of entries sharing the first entry's priority is considered; the
        // loop stops at the first different priority.
        val hostName = filteredList[0].priority
        for (i in filteredList.indices) {
            val candidate = filteredList[i]
            if (hostName == candidate.priority) {
                val weight = candidate.weight
                selectedOptions.add(Pair(candidate.serviceLocation, weight))
            } else {
                break
            }
        }
        // A single best-priority entry is returned without drawing or caching.
        if (selectedOptions.size == 1) {
            return filteredList[0]
        }
        var selectedRouter: BaseUrlEntry?
        selectedRouter = (sessionMap as HashMap<Any, BaseUrlEntry?>)[selectedOptions]
        if (selectedRouter == null) {
            val selectionEntry = filteredList.subList(0, selectedOptions.size)
            var sum = 0
            for (i in selectionEntry.indices) {
                sum += selectionEntry[i].weight
            }
            // Draws in [0, sum) and walks the running total. Example: weights 2 and 3 give sum 5;
            // draws 0–1 pick the first entry, 2–4 the second. A sum of zero makes nextInt throw.
            val number = (target as Random).nextInt(sum)
            sum = 0
            var j = 0
            while (j < selectionEntry.size) {
                selectedRouter = selectionEntry[j]
                sum += selectedRouter!!.weight
                if (number < sum) {
                    break
                }
                j++
            }
            if (selectedRouter == null) {
                selectedRouter = ListUtils.getLast(selectionEntry) as BaseUrlEntry?
            }
            (sessionMap as HashMap<Any, BaseUrlEntry?>)[selectedOptions] = selectedRouter
        }
        return selectedRouter
    }

    // Drops expired exclusions, then keeps the entries whose location and priority are not excluded.
    fun filterAvailable(list: List<BaseUrlEntry>): ArrayList<BaseUrlEntry> {
        // Both maps hold expiry times on the elapsedRealtime clock, which keeps counting through
        // sleep and ignores wall-clock changes. An entry is dropped if either its location or its
        // priority is still excluded.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val excludedLocations = lock as HashMap<Any, Any>
        removeExpired(elapsedRealtime, excludedLocations)
        val excludedPriorities = commandMap as HashMap<Any, Any>
        removeExpired(elapsedRealtime, excludedPriorities)
        val available = ArrayList<BaseUrlEntry>()
        for (i in list.indices) {
            val entry = list[i]
            if (!excludedLocations.containsKey(entry.serviceLocation) && !excludedPriorities.containsKey(entry.priority)) {
                available.add(entry)
            }
        }
        return available
    }

    public fun getSessionForKey(browser: Any?): PlaybackRequest? {
        synchronized(lock!!) {
            return (commandMap as KeyedMap<Any?, Any?>).get(
                browser
            ) as PlaybackRequest?
        }
    }

    public fun containsSession(browser: PlaybackRequest?): Boolean {
        synchronized(lock!!) {
            return (sessionMap as KeyedMap<Any?, Any?>)[browser] != null
        }
    }

    public fun getAllSessions(): MediaItemConverter<Any?> {
        synchronized(lock!!) {
            // A copy is returned so callers can iterate without the lock.
            return MediaItemConverter.copyOf((commandMap as KeyedMap<Any?, Any?>).values)
        }
    }

    public fun getSessionBinder(browser: PlaybackRequest?): i1_2? {
        val record: SessionRecord?
        synchronized(lock!!) { record = (sessionMap as KeyedMap<Any?, Any?>)[browser] as SessionRecord? }
        return if (record != null) record.futureManager else null
    }

    public fun bindListeners() {
        // Main thread only. The primary edge is required and its close listener gets
        // internalCallback; the secondary is optional and its listener gets null.
        ThreadChecks.checkMainThread()

        val state = commandMap as CallbackHolder

        ThreadChecks.checkMainThread()

        val userCallback = state.edges as EdgePair?

        Objects.requireNonNull(userCallback)

        val internalCallback = state.node as j0_2?

        Objects.requireNonNull(internalCallback)

        val initializeCallback: r0_2? = userCallback!!.primary

        Objects.requireNonNull(initializeCallback)

        initializeCallback!!.a()

        val primaryEdge: r0_2? = userCallback.primary

        Objects.requireNonNull(primaryEdge)

        FutureUtils.nonCancellationPropagating(primaryEdge!!.e)
            .addListener(CloseListener(internalCallback, 0), CameraXExecutors.mainThreadExecutor())

        val secondaryEdge: r0_2? = userCallback.secondary
        if (secondaryEdge != null) {
            secondaryEdge.a()
            FutureUtils.nonCancellationPropagating(userCallback.secondary!!.e)
                .addListener(CloseListener(null, 1), CameraXExecutors.mainThreadExecutor())
        }
    }

    public fun hasCustomCommand(browser: PlaybackRequest?, customCommand: SessionCommand): Boolean {
        val record: SessionRecord?
        synchronized(lock!!) { record = (sessionMap as KeyedMap<Any?, Any?>)[browser] as SessionRecord? }
        if (record != null) {
            val allowedCommands = record.allowedCommands
            if (allowedCommands.commands.contains(customCommand)) {
                return true
            }
        }
        return false
    }

    public fun addPendingCommand(browser: PlaybackRequest?, sequenceNumber: Int, item: PendingCommand?) {
        synchronized(lock!!) {
            val record = (sessionMap as KeyedMap<Any?, Any?>)[browser] as SessionRecord?
            if (record != null) {
                val state = record.pendingPlayerCommands
                val builder = FlagSetBuilder(4)
                builder.addAll(state.flags)
                builder.add(sequenceNumber)
                record.pendingPlayerCommands = Log2(builder.build())
                record.commandQueue.add(item)
            }
        }
    }

    public fun collect(sqlQuery: ActorMessage?) {
        // A closed channel rethrows its cause, or ChannelClosedException if it closed normally;
        // any other failed send is an IllegalStateException.
        var element = (sessionMap as MessageChannel).trySend(sqlQuery)
        if (element is ClosedResult) {
            val cause = element.cause
            throw cause ?: ChannelClosedException("Channel was closed normally")
        }

        if (element is FailedResult) {
            throw IllegalStateException("Check failed.")
        }
        // Only the first message starts the consumer; later ones are picked up by it.
        if ((target as AtomicInteger).getAndIncrement() == 0) {
            element = ProcessMessagesTask(
                this,
                null
            )

            ItemRecord.launch(
                lock as RuleUtils, null, null,
                element, 3
            )
        }
    }

    fun execute2(runnable: Runnable) {
        (lock as SerialTaskExecutor).execute(runnable)
    }

    // Depth-first visit that appends each node after its dependencies.
    fun visit(node: Any?, sorted: ArrayList<Any?>, temp: HashSet<Any?>) {
        // A node already placed is skipped, so a shared dependency appears once in sorted.
        if (sorted.contains(node)) {
            return
        }
        // temp holds the nodes on the current path; meeting one of them again means a cycle.
        if (temp.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        temp.add(node)
        val neighbours: ArrayList<Any?>? =
            (commandMap as SmallMap<Any?, Any?>).get(node) as ArrayList<Any?>?
        if (neighbours != null) {
            val size = neighbours.size
            for (i in 0 until size) {
                val neighbour: Any? = neighbours.get(i)
                visit(neighbour, sorted, temp)
            }
        }
        temp.remove(node)
        // Added only after all its neighbours, so every node follows the nodes it points to.
        // Recursion depth grows with the longest chain.
        sorted.add(node)
    }

    public fun deleteByKey(key: String?) {
        val aRoomDatabase = lock as WorkDatabase_Impl
        // Must not run inside a suspending transaction. endTransaction runs in finally, so without
        // setTransactionSuccessful the delete is rolled back; the statement goes back to the DAO
        // in every case.
        aRoomDatabase.assertNotSuspendingTransaction()
        val dao = sessionMap as WorkProgressDao
        val acquire = dao.acquire()
        acquire.bindString(1, key)
        try {
            aRoomDatabase.beginTransaction()
            try {
                acquire.executeUpdateDelete()
                aRoomDatabase.setTransactionSuccessful()
            } finally {
                aRoomDatabase.endTransaction()
            }
        } finally {
            dao.release(acquire)
        }
    }

    // Runs queued commands one after another on the session's handler.
    public fun drainCommands(record: SessionRecord) {
        val sessionImpl = (target as WeakReference<SessionImpl>).get() ?: return
        val hasNext = AtomicBoolean(true)
        // hasNext is cleared before each poll and handed to the wrapped command; the loop moves to
        // the next command only if it is true again once the task has been posted.
        while (hasNext.get()) {
            hasNext.set(false)
            val callback = record.commandQueue.poll() as PendingCommand?
            if (callback == null) {
                // An empty queue ends the drain and clears isProcessing, so the next enqueue
                // starts a new drain.
                record.isProcessing = false
                return
            }
            val token = AtomicBoolean(true)
            val browser: PlaybackRequest? = getSessionForKey(record.key)

            val wrappedCommand = com.google.firebase.firestore.core.MorePageShownTask(this, callback, token, record, hasNext, 3)

            val task = RunnableTask(
                sessionImpl, browser,
                wrappedCommand
            )

            HandlerUtils.postOrRun(sessionImpl.applicationHandler, task)
            // token is cleared right after posting, so it is true only for work done before
            // postOrRun returns.
            token.set(false)
        }
    }

    public fun enqueue(browser: PlaybackRequest?) {
        // Moves the accumulated pending commands into one queued task and resets them to empty. If
        // a drain is already running it picks the task up; otherwise this call starts draining
        // while still holding the lock.
        synchronized(lock!!) {
            val record = (sessionMap as KeyedMap<Any?, Any?>)[browser] as SessionRecord?
            if (record != null) {
                val state = record.pendingPlayerCommands
                record.pendingPlayerCommands = Log2.EMPTY
                record.commandQueue.add(PlayerCommandsTask(this, browser, state))
                if (record.isProcessing) {
                    return
                }
                record.isProcessing = true
                drainCommands(record)
                return
            }
        }
    }

    public fun getState(browser: PlaybackRequest?): Log2? {
        synchronized(lock!!) {
            val record = (sessionMap as KeyedMap<Any?, Any?>)[browser] as SessionRecord? ?: return null
            return record.playerCommands
        }
    }

    companion object {
        @JvmStatic
        fun removeExpired(now: Long, timestamps: HashMap<Any, Any>) {
            // Keys are collected first and removed afterwards, since removing while iterating the
            // entry set would throw ConcurrentModificationException. An expiry equal to now counts
            // as expired; values must be Long.
            val toRemove: MutableList<Any> = ArrayList()
            for (entry in timestamps.entries) {
                if (entry.value as Long <= now) {
                    toRemove.add(entry.key)
                }
            }
            for (i in toRemove.indices) {
                timestamps.remove(toRemove[i])
            }
        }
    }

    public fun updateAccessibilityActions() {
        val viewPager2: ViewPager2 = (target as ViewPager2)

        var pageBackwardId = android.R.id.accessibilityActionPageLeft

        // All four page actions are removed first, so a pager with no adapter, no items or user
        // input disabled ends with none, and an orientation change leaves no stale action.
        ScrollViewHelper.removeAccessibilityAction(
            viewPager2,
            android.R.id.accessibilityActionPageLeft
        )

        ScrollViewHelper.removeAccessibilityAction(
            viewPager2,
            android.R.id.accessibilityActionPageRight
        )

        ScrollViewHelper.removeAccessibilityAction(
            viewPager2,
            android.R.id.accessibilityActionPageUp
        )

        ScrollViewHelper.removeAccessibilityAction(
            viewPager2,
            android.R.id.accessibilityActionPageDown
        )

        if (viewPager2.adapter == null) {
            return
        }

        val itemCount: Int = viewPager2.adapter!!.itemCount

        if (itemCount == 0) {
            return
        }

        if (!viewPager2.mUserInputEnabled) {
            return
        }

        val orientation = viewPager2.orientation

        val pageBackwardAction = commandMap as PageBackwardCommand

        val pageForwardAction = lock as PageForwardCommand

        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            // A layoutDirection of 1 is right-to-left; there forward paging maps to the page-left
            // action and backward to page-right.
            val isRtl = viewPager2.mLayoutManager.mRecyclerView.layoutDirection == 1
            val pageForwardId = if (isRtl) {
                android.R.id.accessibilityActionPageLeft
            } else {
                android.R.id.accessibilityActionPageRight
            }
            if (isRtl) {
                pageBackwardId = android.R.id.accessibilityActionPageRight
            }
            // Forward is offered only before the last page and backward only after the first; with
            // 3 pages, page 0 gets forward only and page 2 backward only.
            if (viewPager2.mCurrentItem < itemCount - 1) {
                ScrollViewHelper.replaceAccessibilityAction(
                    viewPager2,
                    AccessibilityActionInfo(pageForwardId, null), null,
                    pageForwardAction
                )
            }
            if (viewPager2.mCurrentItem > 0) {
                ScrollViewHelper.replaceAccessibilityAction(
                    viewPager2,
                    AccessibilityActionInfo(pageBackwardId, null), null,
                    pageBackwardAction
                )
            }
        } else {
            if (viewPager2.mCurrentItem < itemCount - 1) {
                ScrollViewHelper.replaceAccessibilityAction(
                    viewPager2,
                    AccessibilityActionInfo(android.R.id.accessibilityActionPageDown, null), null,
                    pageForwardAction
                )
            }
            if (viewPager2.mCurrentItem > 0) {
                ScrollViewHelper.replaceAccessibilityAction(
                    viewPager2,
                    AccessibilityActionInfo(android.R.id.accessibilityActionPageUp, null), null,
                    pageBackwardAction
                )
            }
        }
    }

    public fun getOutputSizes2(format: Int): Array<Size>? {
        // containsKey tells a cached null apart from a format never asked for. Arrays are cloned
        // so callers cannot change the cached copy.
        if ((sessionMap as HashMap<Int, Array<Size>?>).containsKey(format)) {
            val sizes: Array<Size>? = (sessionMap as HashMap<Int, Array<Size>?>).get(format)
            return if (sizes == null) null else sizes.clone()
        }

        val sizes = ((lock as StreamConfigMapHolder).map as StreamConfigurationMap).getOutputSizes(format)

        // Only non-empty results get the quirks applied and are cached; a null or empty result is
        // queried again on the next call.
        if (sizes != null && sizes.size != 0) {
            val sizes2 = (commandMap as MediaFiles).applyQuirks(sizes, format)
            (sessionMap as HashMap<Int, Array<Size>?>)[format] = sizes2
            return sizes2.clone()
        }

        val sdkInt = Build.VERSION.SDK_INT

        return sizes
    }
}
