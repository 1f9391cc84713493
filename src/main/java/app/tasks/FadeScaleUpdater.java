/*
 * Applies each tick of a dropdown popup's ValueAnimator to the popup: action 0 copies the animated
 * float into its alpha, and any other action applies it to both scale axes. The animator must
 * produce Float values, or the cast fails on the first update.
 */
package app.tasks;

import android.animation.ValueAnimator;
import android.view.View;

public final class FadeScaleUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int action;

    public final DropdownDelegate owner;

    public FadeScaleUpdater(DropdownDelegate dropdownMenuDelegate, int action) {
        this.action = action;
        this.owner = dropdownMenuDelegate;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (action) {
            case 0: {
                DropdownDelegate dropdownMenuDelegate = this.owner;
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                dropdownMenuDelegate.popup.setAlpha(floatValue);
                break;
            }
            default: {
                DropdownDelegate dropdownMenuDelegate2 = this.owner;
                float floatValue2 = (Float) valueAnimator.getAnimatedValue();
                View view = dropdownMenuDelegate2.popup;
                // X and Y receive the same value, so the popup scales evenly around its pivot.
                view.setScaleX(floatValue2);
                view.setScaleY(floatValue2);
            }
        }
    }
}
