package app.tasks

import android.database.sqlite.SQLiteException
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Window
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.l1_2
import androidx.constraintlayout.helper.widget.Carousel
import androidx.lifecycle.LiveData

import com.google.android.material.textfield.TextInputLayout

import rpc.Tracker
import rpc.StatusUtil

import transport.ChannelImpl
import transport.ChannelTask
import transport.DrainTask
import transport.ReadyNotifier
import transport.ServiceTransportHolder
import transport.PendingCall
import transport.PendingMessage
import transport.RetryTask
import transport.StatusTask
import transport.StreamController
import transport.SubchannelImpl
import transport.SubchannelTask
import transport.TrackerHolder
import transport.TransportHolder
import transport.TrafficCounter

import java.io.IOException
import java.util.logging.Level

import actionbar.MenuPresenter
import app.messages.CallbackHolder
import common.SqlQuery
import connection.AsyncSink
import connection.ConnectionTransport
import executor.CallbackRunnable
import invalidation.InvalidationObserver
import invalidation.InvalidationTracker
import menu.MenuBuilder
import scroll.ScrollerHolder
import session.SessionUtils
import app.ui.callback.ListenerSlot
import work.Worker

import kotlin.math.max
/**
 * ActionRunner's kinds that hold copies of libraries' internals (material's text field, appcompat's
 * spinner, toolbar and menu presenter, lifecycle's LiveData, Glide's request manager, ConstraintLayout's
 * carousel, Room's invalidation tracker, WorkManager's worker, an RPC channel's transports, streams and
 * sinks, a list's auto scroller) and that nothing in the program makes, moved here unchanged from
 * ActionRunner. They call library members that no public method replaces, so this file stays on the
 * exclude list.
 */
class ActionRunnerLibraryKinds(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /** Reads the ids of invalidated tables and, if there are any, runs the tracker's cleanup statement. */
    val invalidatedTableIds: Set<Int>
        get() {
            val tracker = target as InvalidationTracker
            val invalidatedTablesIds = buildSet {
                tracker.database.query(SqlQuery(UPDATE_TABLE_DATA)).use { c ->
                    while (c.moveToNext()) {
                        add(c.getInt(0))
                    }
                }
            }
            // The cleanup statement runs only when at least one id was read. A null statement then
            // throws IllegalStateException.
            if (invalidatedTablesIds.isNotEmpty()) {
                if ((target as InvalidationTracker).cleanupStatement == null)
                    throw IllegalStateException("Required value was null.")
                val db = (target as InvalidationTracker).cleanupStatement
                    ?: throw IllegalArgumentException("Required value was null.")
                db.execute()
            }
            return invalidatedTablesIds
        }

    /** Executes the underlying code block for this instance. */
    override fun run() {
        when (kind) {
            0 -> {
                val textInputLayout = (target as TextInputLayout)
                val toggleView = textInputLayout.c.i
                toggleView.performClick()
                toggleView.jumpDrawablesToCurrentState()
            }
            1 -> {
                val spinner = target as l1_2
                spinner.T = null
                spinner.drawableStateChanged()
            }
            2 -> (target as Toolbar).v()
            3 -> {
                val liveData = target as LiveData<Any?>
                val newValue: Any?
                synchronized(liveData.a) {
                    newValue = liveData.f
                    liveData.f = LiveData.R
                }
                liveData.l(newValue)
            }
            4 -> {
                val manager = target as com.bumptech.glide.RequestManager
                manager.c.g(manager)
            }
            5 -> SessionUtils.handle(SessionUtils.parse("", target as org.json.JSONObject))
            6 -> {
                val carousel = target as Carousel
                carousel.l0.setProgress(0.0f)
                throw NullPointerException()
            }
            7 -> {
                val tracker = target as InvalidationTracker
                val lock = tracker.database.closeLock.readLock()
                lock.lock()
                // The read lock is held through all the checks, and every early return still
                // unlocks it in finally. compareAndSet lets only one run consume each pending
                // refresh. Nothing happens while a transaction is already open.
                val tableIds: Set<Int> = try {
                    if (!tracker.ensureInitialized()) {
                        return
                    }
                    if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                        return
                    }
                    if (tracker.database.openHelper().writableDatabase().inTransaction()) {
                        return
                    }
                    val writableDb = tracker.database.openHelper().writableDatabase()
                    writableDb.beginTransaction()
                    try {
                        // Reading the ids and running the cleanup share one transaction, so both
                        // are committed together.
                        val tableIds = invalidatedTableIds
                        writableDb.setTransactionSuccessful()
                        tableIds
                    } finally {
                        writableDb.endTransaction()
                    }
                } catch (e: IllegalStateException) {
                    emptySet()
                } catch (e: SQLiteException) {
                    emptySet()
                } finally {
                    lock.unlock()
                }

                // Observers are notified after the read lock is released, while holding the
                // observerMap lock.
                if (tableIds.isNotEmpty()) {
                    val invalidationTracker = (target as InvalidationTracker)
                    synchronized(invalidationTracker.observerMap) {
                        val iterator = invalidationTracker.observerMap.iterator()
                        while (iterator.hasNext()) {
                            (iterator.next().value as InvalidationObserver).onTablesInvalidated(tableIds)
                        }
                    }
                }
            }
            8 -> {
                val holder = target as CallbackHolder
                // getAndSet(null) ensures that only the run that takes the callback removes it
                // from the handler.
                val awaitingCallback = (holder.runnable as CallbackRunnable).callback.getAndSet(null)
                if (awaitingCallback != null) {
                    (holder.handler as Handler).removeCallbacks(holder.runnable as CallbackRunnable)
                }
            }
            10 -> (target as Worker).execute()
            11 -> (target as ReadyNotifier).listener.onReady()
            12 -> (target as DrainTask).listener.drain()
            13 -> {
                val subchannel = (target as TransportHolder).subchannel as SubchannelImpl
                val oldTransport = subchannel.transportToClose
                // The fields are cleared before shutdown, so the closing transport is no longer
                // reachable through them.
                subchannel.pendingShutdown = null
                subchannel.transportToClose = null
                oldTransport.shutdown(StatusUtil.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"))
            }
            14 -> ((target as ChannelTask).channel as ChannelImpl).enterIdleMode()
            15 -> {
                val serviceClient = ((target as ServiceTransportHolder).channel)
                serviceClient.syncContext.drain()
                // The idle timer is rescheduled only when idle mode is enabled, and only after the
                // drain.
                if (serviceClient.idleEnabled) serviceClient.idleTimer.reschedule()
            }
            16 -> {
                val subchannel = (target as SubchannelTask).subchannel
                subchannel.executor.execute(StatusTask(subchannel, ChannelImpl.SHUTDOWN_STATUS, 0))
            }
            17 -> {
                val holder = target as PendingCall
                holder.future = null
                // future is cleared first. fire runs only if the timer is still running.
                if (holder.timer.isRunning()) {
                    holder.fire()
                }
            }
            18 -> ((target as TrackerHolder).tracker as Tracker).update()
            19 -> {
                val unregistered = (target as StreamController)
                // A closed controller is never flushed.
                if (!unregistered.closed) unregistered.stream.flush()
            }
            20 -> {
                val pingTracker = (target as PendingMessage)
                (pingTracker.owner.controller as StreamController).handle(pingTracker.message)
            }
            21 -> (target as RetryTask).retry()
            23 -> {
                val gelSlot = target as ListenerSlot
                gelSlot.listener = null
                gelSlot.executor = null
            }
            24 -> {
                val scroller = (target as ScrollerHolder)
                if (scroller.animating) {
                    // A reset restarts timing from now with no stop time, so the first frame has
                    // zero elapsed time.
                    if (scroller.needsReset) {
                        scroller.needsReset = false
                        val scrollerController = scroller.animator
                        scrollerController.startTime = AnimationUtils.currentAnimationTimeMillis()
                        scrollerController.stopTime = -1
                        scrollerController.deltaTime = scrollerController.startTime
                        scrollerController.stopValue = 0.5f
                    }
                    val scrollerController = scroller.animator
                    // Scrolling stops once the ramp-down after stopTime has passed, or when
                    // shouldAnimate is false. A stopTime of -1 never ends it by time.
                    if (scrollerController.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollerController.stopTime + scrollerController.rampDownDuration
                        || !scroller.shouldAnimate()
                    ) {
                        scroller.animating = false
                        return
                    }
                    val view = scroller.listView
                    val parent = scroller.target
                    if (scroller.needsCancel) {
                        scroller.needsCancel = false
                        // simulate a cancel event to cancel further touch events and take over scroll
                        val now = SystemClock.uptimeMillis()
                        // The cancel event is recycled right after it is dispatched.
                        val cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                        parent.onTouchEvent(cancel)
                        cancel.recycle()
                    }
                    if (scrollerController.deltaTime == 0L) {
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    }
                    val curr = AnimationUtils.currentAnimationTimeMillis()
                    val f = scrollerController.valueAt(curr)
                    // velocity = 4f(1 - f), which peaks at 1 when f = 0.5. For example, f = 0.25
                    // gives 0.75.
                    val velocity = (f * 4.0f + -4.0f * f * f)
                    val timePassed = (curr - scrollerController.deltaTime).toFloat()
                    scrollerController.deltaTime = curr
                    // Distance is elapsed ms × velocity × delta. For example, 16 ms at velocity 1
                    // with delta 2 scrolls 32. deltaTime is moved to now, so each frame measures
                    // only its own interval.
                    val distance = (timePassed * velocity * scrollerController.delta).toInt()
                    view.scrollListBy(distance)
                    // The runner reposts itself each frame until animating is cleared.
                    parent.postOnAnimation(this)
                }
            }
            25 -> {
                val handlerOpener = target as AsyncSink
                val streamState = handlerOpener.transport
                // Each step has its own try, so a failed write or close does not skip the closes
                // after it. Every IOException is passed to onException.
                try {
                    val sink = handlerOpener.sink
                    if (sink != null) {
                        val buffer = handlerOpener.buffer
                        val size = buffer.size
                        // An empty buffer is never written.
                        if (size > 0L) {
                            sink.write(size, buffer)
                        }
                    }
                } catch (e: IOException) {
                    streamState.onException(e)
                }
                try {
                    handlerOpener.sink?.close()
                } catch (e: IOException) {
                    streamState.onException(e)
                }
                try {
                    handlerOpener.socket?.close()
                } catch (e: IOException) {
                    streamState.onException(e)
                }
            }
            26 -> {
                val incrementer = (target as androidx.recyclerview.widget.k_2)
                val currentThreshold = incrementer.b
                // Doubles the limit, for example 100 becomes 200. If 2 × current overflows to a
                // negative value, max keeps the current value.
                val newThreshold = max((2L * currentThreshold), currentThreshold)
                val counter = incrementer.c as TrafficCounter
                // The update and the log happen only if no other thread changed the limit since it
                // was read.
                if (counter.limit.compareAndSet(currentThreshold, newThreshold)) {
                    TrafficCounter.logger.log(
                        Level.WARNING, "Increased {0} to {1}",
                        arrayOf<Any?>(counter.name, newThreshold)
                    )
                }
            }
            27 -> {
                val keepalivePinger = target as ConnectionTransport
                // The reader task is submitted first. The stream limit is then lifted and pending
                // streams are started, both under the lock.
                keepalivePinger.executor.execute(keepalivePinger.readerTask)
                synchronized(keepalivePinger.lock) {
                    keepalivePinger.streamLimit = Int.MAX_VALUE
                    keepalivePinger.startPendingStreams()
                }
            }
            28 -> {
                val presenter = target as MenuPresenter
                val callback = presenter.callback
                val menu = presenter.obtainMenu()
                val builder = if (menu is MenuBuilder) menu else null

                // Item-change dispatch is paused while the menu is rebuilt, and finally resumes it
                // even if a callback throws.
                builder?.stopDispatchingItemsChanged()
                try {
                    menu.clear()
                    // If either callback returns false, the menu is left empty. onPreparePanel is
                    // skipped when onCreatePanelMenu returns false.
                    if (!callback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
                        || !callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)
                    ) {
                        menu.clear()
                    }
                } finally {
                    builder?.startDispatchingItemsChanged()
                }
            }
        }
    }

    companion object {
        private const val UPDATE_TABLE_DATA =
            "SELECT * FROM room_table_modification_log WHERE invalidated = 1;"
    }
}
