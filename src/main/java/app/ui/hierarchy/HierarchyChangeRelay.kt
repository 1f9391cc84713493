/*
 * One listener class with two behaviours, chosen by kind when it is constructed. In GROUP mode it
 * keeps a ChipGroup's checkable group in step with the chips added to or removed from that group,
 * then passes every event on to an optional delegate listener. In SPLASH mode it waits for a
 * SplashScreenView to be added, records in the SplashState whether the root view applies system
 * window insets, and then clears the decor view's hierarchy listener.
 */
package app.ui.hierarchy

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.window.SplashScreenView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.velbevik.view.GuideContainerSplashScreenActivity
import app.ui3.CallbackDispatcher
import splash.SplashState
import java.util.HashMap
import java.util.HashSet

/**
 * Hierarchy listener that either registers added/removed chips with their group's checkable
 * group, or records the window insets state once the splash screen view has been attached.
 */
class HierarchyChangeRelay private constructor(
    @JvmField val kind: Int,
    @JvmField val host: KeyEvent.Callback,
    @JvmField var delegate: Any?
) : ViewGroup.OnHierarchyChangeListener {

    /**
     * GROUP mode starts with no delegate; because delegate is a var, another listener can be
     * chained in later and will still receive every event.
     */
    constructor(c: ChipGroup) : this(HierarchyChangeRelay.GROUP, c, null)

    /**
     * SPLASH mode stores the SplashState in delegate, so the SPLASH branch casts delegate to that
     * type and never forwards events.
     */
    constructor(b1: SplashState, c: GuideContainerSplashScreenActivity) : this(HierarchyChangeRelay.SPLASH, c, b1)

    override fun onChildViewAdded(parent: View, child: View) {
        when (kind) {
            HierarchyChangeRelay.SPLASH -> {
                // Once a SplashScreenView arrives, the decor view's listener is set to null, so
                // later child additions are not observed.
                if (child is SplashScreenView) {
                    val insets: WindowInsets = WindowInsets.Builder().build()
                    // The rect is the out-parameter that computeSystemWindowInsets fills with the
                    // local insets.
                    val rect = Rect(Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)
                    // Insets count as applied when the root view returns other insets or reports local insets
                    (delegate as SplashState).fitsSystemWindowInsets =
                        (insets !== child.rootView.computeSystemWindowInsets(insets, rect) || !rect.isEmpty)
                    ((host as GuideContainerSplashScreenActivity).window.decorView as ViewGroup).setOnHierarchyChangeListener(
                        null
                    )
                }
            }

            HierarchyChangeRelay.GROUP -> {
                val c = host as ChipGroup
                if ((parent === c) && (child is Chip)) {
                    // Chips are stored by id, so a chip with NO_ID gets a generated unique id
                    // before it is registered.
                    if (child.id == View.NO_ID) {
                        child.setId(View.generateViewId())
                    }
                    val chip = child
                    val t = c.checkableGroup
                    (t.checkables as HashMap<Int, Chip>).put(
                        chip.id,
                        chip
                    )
                    // A chip that is already checked when it is added is reported to the group, so
                    // the group's checked state includes it.
                    if (chip.isChecked) {
                        t.check(chip)
                    }
                    // Routes the chip's later check changes to the checkable group t.
                    chip.setInternalOnCheckedChangeListener(CallbackDispatcher(t, 8))
                }
                (delegate as ViewGroup.OnHierarchyChangeListener?)?.onChildViewAdded(parent, child) ?: return
            }
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        when (kind) {
            // The splash mode ignores removals.
            HierarchyChangeRelay.SPLASH -> {}
            HierarchyChangeRelay.GROUP -> {
                val c = host as ChipGroup
                if ((parent === c) && (child is Chip)) {
                    val chip = child
                    val t = c.checkableGroup
                    // The listener is detached first so the chip stops reporting to the group; its
                    // id is then dropped from both the checkable map and the checked set.
                    chip.setInternalOnCheckedChangeListener(null)
                    (t.checkables as HashMap<Int, Chip>).remove(chip.id)
                    (t.checkedIds as HashSet<Int>).remove(chip.id)
                }
                (delegate as ViewGroup.OnHierarchyChangeListener?)?.onChildViewRemoved(parent, child)
            }
        }
    }

    companion object {
        const val GROUP: Int = 0

        const val SPLASH: Int = 1

        private fun onChildChanged(view: View, view1: View) {}
    }
}
