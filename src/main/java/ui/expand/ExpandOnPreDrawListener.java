/*
 * A one-shot pre-draw hook. On the first pre-draw it unregisters itself, then calls behavior.z
 * with the FAB, the anchor and the FAB's k0.c value, but only if behavior.a still equals
 * expandedId.
 */
package ui.expand;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import widget.ViewWrapper;

public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final ViewWrapper fab;
    public final int expandedId;
    public final View anchorView;

    public ExpandOnPreDrawListener(ExpandableBehavior behavior, View anchorView, int expandedId, ViewWrapper fab) {
        this.behavior = behavior;
        this.anchorView = anchorView;
        this.expandedId = expandedId;
        this.fab = fab;
    }

    @Override
    public final boolean onPreDraw() {
        View anchor = anchorView;
        // The listener removes itself before any check, so it runs at most once per registration.
        anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior behavior = this.behavior;
        // Only apply the change if the behavior is still in the state it had when this listener was added
        if (behavior.a == expandedId) {
            ViewWrapper fabView = this.fab;
            // fab must be both a View and a FloatingActionButton, or these casts throw
            // ClassCastException.
            behavior.z((View) fabView, anchor, ((FloatingActionButton) fabView).k0.c, false);
        }
        // Returning false cancels the current drawing pass, as ViewTreeObserver defines for this
        // callback.
        return false;
    }
}
