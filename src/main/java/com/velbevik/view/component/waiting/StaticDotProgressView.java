package com.velbevik.view.component.waiting;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading dots that stay still until they are set animating, as under a "more" button while the
 * next page loads; step is the dot the animation starts from.
 */
public class StaticDotProgressView extends DotProgressView {

    public boolean animating;
    public int step;

    public StaticDotProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticDotProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        if (animating) {
            currentDot = step % DOT_COUNT;
            super.start();
        }
    }

    @Override
    protected boolean runs() {
        return animating;
    }

    public void hideDots() {
        animating = false;
        stop();
        setVisibility(GONE);
    }
}
