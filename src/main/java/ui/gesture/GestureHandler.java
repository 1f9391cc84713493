/*
 * Holds drag and fling thresholds from the platform ViewConfiguration, plus a ScaleGestureDetector
 * whose kind 0 listener scales zoomController's matrix. Position, velocity and dragging fields
 * keep the touch state. The listener reads zoomController without a null check, so it must be set
 * before any pinch.
 */
package ui.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import zoom.ZoomAttacher;

public final class GestureHandler {
    public final float minFlingVelocity;
    public final float touchSlop;
    public final ScaleGestureDetector scaleDetector;
    public ZoomAttacher zoomController;
    public VelocityTracker velocityTracker;
    public float lastTouchX;
    public float lastTouchY;
    public boolean dragging;

    public GestureHandler(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // Both thresholds are in pixels, already scaled for screen density.
        this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, 0));
    }
}
