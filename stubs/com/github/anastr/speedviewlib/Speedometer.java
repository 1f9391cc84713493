package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for speedviewlib's Speedometer (the library is not served): a gauge that keeps its
 * speed and the indicator (needle) the app gives it.
 */
public class Speedometer extends Gauge {
    private Object indicator;

    public Speedometer(Context context) {
        super(context);
    }

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Object indicator) {
        this.indicator = indicator;
        postInvalidate();
    }
}
