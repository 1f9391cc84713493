package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

/**
 * Stand-in for PhotoView's fling callback (the library is not served): told each fling on the
 * view, from its first down to its last move, with the horizontal speed in pixels per second.
 */
public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX);
}
