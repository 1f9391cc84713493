/*
 * Sets a view's visibility when the animation it listens to ends, while start and repeat events do
 * nothing.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    /**
     * A mode code, not a View constant. 0 shows the view and every other value hides it with GONE,
     * so passing View.INVISIBLE (4) also ends in GONE.
     */
    public final int visibility;
    public final View view;

    public VisibilityAnimationListener(View view, int visibility) {
        this.visibility = visibility;
        this.view = view;
    }

    private void ignoreStart(Animation base) {}

    private void ignoreEnd(Animation base) {}

    private void ignoreRepeat(Animation base) {}

    private void ignoreCancel(Animation base) {}

    private void ignoreStartAlt(Animation base) {}

    private void ignoreEndAlt(Animation base) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A null view is ignored in every branch.
        switch(this.visibility) {
            case 0:
                if(this.view != null) {
                    this.view.setVisibility(View.VISIBLE);
                }

                return;
            case 1:
                if(this.view != null) {
                    this.view.setVisibility(View.GONE);
                }

                return;
            default:
                if(this.view != null) {
                    this.view.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        switch(this.visibility) {
            default:
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch(this.visibility) {
            default:
        }
    }
}
