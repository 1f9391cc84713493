package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for speedviewlib's Gauge (the library is not served): a view that keeps the speed it
 * is set to. j0 is the speed, k0 whether the last change raised it, o0 the speed animator the
 * app's animation callback reads. It draws nothing of its own.
 */
public class Gauge extends View {
    public float j0;
    public boolean k0;
    public ValueAnimator o0;

    public Gauge(Context context) {
        super(context);
    }

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the speed at once, without animation. */
    public void setSpeedAt(float speed) {
        k0 = speed > j0;
        j0 = speed;
        postInvalidate();
    }
}
