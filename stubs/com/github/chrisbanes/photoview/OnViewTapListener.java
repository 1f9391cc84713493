package com.github.chrisbanes.photoview;

/**
 * Stand-in for PhotoView's tap callback (the library is not served): told each single tap on the
 * view.
 */
public interface OnViewTapListener {
    void onViewTap();
}
