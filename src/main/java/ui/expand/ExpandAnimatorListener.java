/*
 * An animator listener serving two uses chosen by its constructor, which share two Object fields
 * that are cast according to kind. For kind 0 it swaps visibility between two views, doing the
 * work at start when showing and at end when hiding. For kind 1 it marks a SheetAnimator as
 * animating at start and idle at end, then calls init on the holder's primary object.
 */
package ui.expand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.messages.CompositeHolder;

import animation.SheetAnimator;

import app.support2.AppUtils2;

public final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    // 0: swaps the visibility of two views, 1: tracks the state of a SheetAnimator
    public final int kind;
    /**
     * Kind 0: both targets are Views. Kind 1: secondaryTarget is the SheetAnimator and
     * primaryTarget is the CompositeHolder, which may be null.
     */
    public final Object secondaryTarget;
    public final Object primaryTarget;
    public final boolean showing;

    public ExpandAnimatorListener(boolean showing, View primaryTarget, View secondaryTarget) {
        super();
        this.kind = 0;
        this.showing = showing;
        this.primaryTarget = primaryTarget;
        this.secondaryTarget = secondaryTarget;
    }

    public ExpandAnimatorListener(SheetAnimator sheetAnimator, boolean showing, CompositeHolder holder) {
        super();
        this.kind = 1;
        this.secondaryTarget = sheetAnimator;
        this.showing = showing;
        this.primaryTarget = holder;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // When hiding, the primary view becomes INVISIBLE (4) and the secondary becomes
                // VISIBLE (0) at full alpha, but only once the animation ends. When showing, the
                // end changes nothing.
                if (!showing) {
                    ((View) this.primaryTarget).setVisibility(4);
                    View secondary = (View) this.secondaryTarget;
                    secondary.setAlpha(1.0F);
                    secondary.setVisibility(0);
                }
                return;
            // Any kind other than 0 lands here; only the second constructor sets another value, 1.
            default:
                {
                    SheetAnimator sheet = (SheetAnimator) this.secondaryTarget;
                    // Setting animState to 0 and dropping currentAnimator undoes what
                    // onAnimationStart recorded.
                    sheet.animState = 0;
                    sheet.currentAnimator = null;
                    CompositeHolder holder = (CompositeHolder) this.primaryTarget;
                    if (holder != null) {
                        ((AppUtils2) holder.primary).init();
                    }
                    return;
                }
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                // When showing, the primary view is made VISIBLE and the secondary is hidden with
                // alpha 0 as the animation starts.
                if (showing) {
                    ((View) this.primaryTarget).setVisibility(0);
                    View secondary = (View) this.secondaryTarget;
                    secondary.setAlpha(0.0F);
                    secondary.setVisibility(4);
                }
                return;
            default:
                {
                    SheetAnimator sheet = (SheetAnimator) this.secondaryTarget;
                    boolean visible = showing;
                    // The sheet's view is made visible with the showing flag passed through.
                    // animState 2 and the stored animator stay in place until onAnimationEnd
                    // clears them.
                    sheet.view.internalSetVisibility(0, visible);
                    sheet.animState = 2;
                    sheet.currentAnimator = animator;
                    return;
                }
        }
    }
}
