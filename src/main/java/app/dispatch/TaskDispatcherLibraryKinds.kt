package app.dispatch

import androidx.activity.p_2
import androidx.lifecycle.k0_2
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerControlView

import app.util2.ProxyHolder
import app.util2.ListenerHolder

import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.installations.FirebaseInstallations

import rpc.ResponseHolder

import transport.PendingCall
import transport.StreamStateHolder

import app.tasks.DropdownDelegate
import app.tasks.AutoCompleteHelper
import app.support.ResultFutureHolder
import panel.OpenStateHandler
import app.ui.dispatch.TaggedHandler
import panel.PanelState
import panel.SlidingPanel
import common.ProxyTarget
import resource.ResourceHandle

/**
 * TaskDispatcher's kinds that hold copies of libraries' internals (material's carousel, text field and
 * dropdown, activity's menu invalidation, lifecycle's pause and stop dispatch, media3's controls, a
 * sliding panel, Firebase installations, a transport's pending calls) and that nothing in the program
 * makes, moved here unchanged from TaskDispatcher.run. They call library members that no public method
 * replaces, so this file stays on the exclude list.
 */
class TaskDispatcherLibraryKinds(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Any kind outside 0..28 is treated as a PendingCall. A target of the wrong type throws
        // ClassCastException.
        when (kind) {
            0 -> (target as CarouselLayoutManager).k1()
            1 -> (target as DropdownDelegate).updateIcon(true)
            2 -> {
                val delegate = target as AutoCompleteHelper
                // The popup state is read once, so the checked state and the popupShowing flag
                // always agree.
                val dropDownShowing = delegate.autoCompleteView.isPopupShowing
                delegate.setChecked(dropDownShowing)
                delegate.popupShowing = dropDownShowing
            }
            3 -> (target as TextInputLayout).d.requestLayout()
            5 -> {
                val f = target as androidx.activity.n_2
                // The callback runs at most once, because the field is cleared after it runs. If
                // it is null, nothing is pending and the run does nothing. If it throws, the field
                // stays set.
                val onInvalidateMenuCallback = f.b
                if (onInvalidateMenuCallback != null) {
                    onInvalidateMenuCallback.run()
                    f.b = null
                }
            }
            6 -> p_2.a(target as p_2)
            7 -> {
                val handler = target as OpenStateHandler
                // State is checked again when the post actually runs. If the panel has left
                // PENDING_OPEN since then, the open is dropped.
                if (handler.panel.state == PanelState.PENDING_OPEN) {
                    handler.panel.tryOpen(false)
                }
            }
            8 -> {
                val handler = target as TaggedHandler
                // onOpened fires only if the panel is still OPENED when this runs, so it cannot
                // fire after the panel has closed.
                if ((handler.owner as SlidingPanel).state == PanelState.OPENED) {
                    (handler.owner as SlidingPanel).onOpened()
                }
            }
            10 -> {
                val owner = target as k0_2
                // ON_PAUSE is always dispatched before ON_STOP. The stop check reads c after it
                // may have just been set, so when both b and a are 0 in one run, both events fire
                // in that order and d ends up true.
                val prevStarted = owner.b
                val stopped = owner.f
                if (prevStarted == 0) {
                    owner.c = true
                    stopped.e(androidx.lifecycle.n_2.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    stopped.e(androidx.lifecycle.n_2.ON_STOP)
                    owner.d = true
                }
            }
            11 -> (target as DefaultTimeBar).d(false)
            12 -> (target as PlayerControlView).o()
            15 -> {
                val bookCache = target as ResultFutureHolder
                val future = bookCache.completer
                // The completer gets a null result once and is then cleared, so a repeated run
                // cannot complete it twice.
                if (future != null) {
                    future.b(null)
                    bookCache.completer = null
                }
            }
            16 -> (target as ListenerHolder).notifyChanged()
            19 -> FirebaseInstallations.d(target as FirebaseInstallations)
            24 -> {
                (target as ProxyHolder).delegate as ProxyTarget
            }
            25 -> (target as ResourceHandle).release()
            28 -> {
                val holder = target as StreamStateHolder
                val context = holder.handle
                // The handle is cancelled only if its task has neither been cancelled nor started.
                // pending is cleared in every case, including when there is no handle.
                if (context != null) {
                    val ctx = context.task as ResponseHolder
                    if (!ctx.cancelled && !ctx.started) {
                        context.cancel()
                    }
                }
                holder.pending = null
            }
            else -> (target as PendingCall).fire()
        }
    }
}
