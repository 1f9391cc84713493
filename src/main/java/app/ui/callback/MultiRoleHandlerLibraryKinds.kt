package app.ui.callback

import app.remote.ApiEndpoints
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.ToolbarActionBar
import androidx.appcompat.view.menu.MenuBuilder
import androidx.camera.core.impl.utils.futures.FutureChain
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions
import androidx.core.view.DifferentialMotionFlingTarget
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.media3.common.Metadata
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.work.impl.WorkDatabase

import api.TripApi
import auth.BookingImporter

import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.ceag.app.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.velbevik.view.account.login.ImportLoginFragment
import com.velbevik.view.component.EditTextFrameLayout
import com.velbevik.view.component.police.WaitingButton
import com.velbevik.view.travel.segment.item.AddTripItemFragment
import com.velbevik.view.travel.segment.transport.AddTransportFragment
import com.velbevik.view.travel.trip.activity.TripActivity

import common.Analytics
import common.BundleBuilder
import common.Session
import common.Utils

import core.AppConfig
import core.StatusIconView

import detail.DetailFragment
import dialog.ErrorDialog
import entity.BaseEntity
import holder.ViewRefs
import app.http.HttpClient

import items.FooterView
import items.HeaderView
import items.ItemViewHolder
import items.ItemsFragment

import java.io.EOFException
import java.io.IOException
import java.lang.reflect.Field
import java.util.ArrayDeque
import java.util.Objects

import locale.Locales
import login.ForgotPasswordFragment
import nav.Results
import net.ApiResult

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import progress.ProgressListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as RefreshListener
import request.RequestInfo
import screen.RefreshableScreen
import store.JsonValues
import store.ResponseStore
import sync.Sync
import app.worker.WorkerScheduler
import app.command.ActionCallback
import toggle.ToggleState
import trip.Voyage
import ui.Alerts
import ui.Texts
import ui.Toasts
import util.Fragments

/**
 * The kinds of MultiRoleHandler that nothing in the program makes: library code the shrinker merged
 * in (a nested scroll fling, a toolbar menu, coordinator insets, an extended button's collapsed size,
 * a future chain's completer) and callbacks whose hosts no screen creates. Kept here as they were; this
 * file stays out of the build (exclude-list.txt).
 * The program's kinds (5, 26, 27, 28 and the default: a voyage's, a header's, a footer's, an item's and a
 * list's status icon) don't compile back into MultiRoleHandler: holder.ViewRefs, core.StatusIconView,
 * trip.Voyage and items.HeaderView, FooterView, ItemViewHolder and ItemsFragment exist nowhere.
 */
class MultiRoleHandlerLibraryKinds(val kind: Int, val target: Any) :
    CallbackToFutureAdapter.Resolver<Any?>, DifferentialMotionFlingTarget, Callback, MenuBuilder.Callback,
    RefreshListener, OnApplyWindowInsetsListener, ExtendedFloatingActionButton.Size {

    /**
     * A zero velocity returns false and leaves any running fling alone. Otherwise the running
     * fling is aborted first so two flings never run at once. The velocity is truncated, so values
     * between -1 and 1 fling with 0.
     */
    override fun startDifferentialMotionFling(velocity: Float): Boolean {
        val s = target as NestedScrollView
        if (velocity == 0F) {
            return false
        } else {
            stopDifferentialMotionFling()
            s.fling(velocity.toInt())
            return true
        }
    }

    /**
     * Negated because a positive scroll axis value means moving toward the top, which is a
     * negative scroll offset.
     */
    override fun getScaledScrollFactor(): Float {
        val s = target as NestedScrollView
        return -s.verticalScrollFactorCompat
    }

    override fun stopDifferentialMotionFling() {
        val s = target as NestedScrollView
        s.mScroller.abortAnimation()
    }

    /**
     * If the overflow menu is showing, this change closes the panel. Otherwise the panel opens
     * only when the window callback agrees to prepare it.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val actionBar = target as ToolbarActionBar
        val p = actionBar.mDecorToolbar.isOverflowMenuShowing()
        val callback = actionBar.mWindowCallback
        if (p) {
            callback.onPanelClosed(108, menu)
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }

    /**
     * Does nothing when the insets equal the last ones stored, so repeated dispatches of the same
     * insets do not trigger a relayout.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val t = target as CoordinatorLayout
        if (!Objects.equals(t.mLastInsets, insets)) {
            t.mLastInsets = insets
            // The status bar background is drawn only when there is a top inset. Drawing is
            // skipped entirely when there is also no background.
            val hasInsets = insets.systemWindowInsetTop > 0
            t.mDrawStatusBarBackground = hasInsets
            t.setWillNotDraw(!hasInsets && t.background == null)


            val consumed = insets.isConsumed
            var child: View
            var applied = insets

            if (!consumed) {
                for (i in 0 until t.childCount) {
                    child = t.getChildAt(i)
                    if (!ViewCompat.getFitsSystemWindows(child)) {
                        continue
                    }
                    val lp = child.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = lp.mBehavior
                    if (behavior != null) {
                        applied = behavior.onApplyWindowInsets(t, child, applied)
                        if (applied.isConsumed) {
                            // Stop once the insets are consumed
                            break
                        }
                    }
                }
            }
            // Children have to be measured again against the new insets. The insets are returned
            // unconsumed, so dispatch continues.
            t.requestLayout()
        }
        return insets
    }

    /**
     * The collapsed button is square, with sides of collapsedSize.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val e = target as ExtendedFloatingActionButton
        return ViewGroup.LayoutParams(e.collapsedSize, e.collapsedSize)
    }

    override fun onRefresh() {
        (target as RefreshableScreen).reload()
    }

    override fun getPaddingStart(): Int {
        return (target as ExtendedFloatingActionButton).collapsedPadding
    }

    override fun getPaddingEnd(): Int {
        return (target as ExtendedFloatingActionButton).collapsedPadding
    }

    override fun getWidth(): Int {
        return (target as ExtendedFloatingActionButton).collapsedSize
    }

    override fun getHeight(): Int {
        return (target as ExtendedFloatingActionButton).collapsedSize
    }

    override fun onResponse(call: Call,
                            response: Response
    ) {
        // The response is stored under the request path for the given config. Failures store
        // nothing.
        val request = target as RequestInfo
        val json = response.c()
        ResponseStore.save(request.path as String, json, request.config as AppConfig)
    }

    override fun onFailure(call: Call,
                           e: IOException
    ) {

    }

    /**
     * A future chain accepts only one completer. A second attach fails the state check with
     * IllegalStateException. The returned string is only a label used when describing the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val chain = target as FutureChain<Any?>
        Preconditions.checkState(chain.mCompleter == null, "The result can only set once!")
        chain.mCompleter = completer
        return "FutureChain[$chain]"
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        return false
    }

    /**
     * Each kind expects a different target type. Calling this with a kind whose target does not
     * match throws ClassCastException. Any kind not listed is treated as an ItemsFragment.
     */
    override fun onFinish(): Boolean {
        when(kind) {
            5 -> {
                val j = target as ViewRefs
                // The icon changes only when a voyage is attached.
                if (j.third as Voyage? != null) {
                    val m = j.second as StatusIconView
                    m.setStatusVisibility(8)
                }
            }
            26 -> {
                (target as HeaderView).statusIcon.setStatusVisibility(8)
            }
            28 -> {
                (target as FooterView).statusIcon.setStatusVisibility(View.VISIBLE)
                (target as FooterView).statusIcon.setStatusIcon(2131231008)
            }
            27 -> {
                val q = target as ItemViewHolder
                q.contentView.visibility = View.VISIBLE
                val color = ContextCompat.getColor(q.itemView.context,
                    R.color.darkGreyColor
                )
                q.setColors(color, -1, false)
            }
            else -> {
                val ts = target as ItemsFragment
                ts.statusIcon.resetStatus()
                ts.statusIcon.setStatusVisibility(View.VISIBLE)
                ts.statusIcon.setStatusIcon(2131231008)
            }
        }
        return false
    }

    override fun onStart() {
        when (kind) {
            5 -> {

                val vm = target as ViewRefs
                val s = vm.third as Voyage?
                if (s != null) {
                    val b = vm.second as StatusIconView
                    // A hidden voyage keeps its status icon hidden, even while the task starts.
                    if (s.isHidden()) {
                        b.setStatusVisibility(8)
                    } else {
                        b.setStatusVisibility(0)
                    }
                }

            }
            26 -> {
                val js = target as HeaderView
                js.statusIcon.setStatusVisibility(0)
            }
            27 -> {
                val q = target as ItemViewHolder
                q.contentView.visibility = View.VISIBLE
                q.statusIcon.setStatusVisibility(4)
                val color = ContextCompat.getColor(q.itemView.context,
                    R.color.darkGreyColor
                )
                q.setColors(color, -1, false)
            }
        }
    }
}
