/*
 * Scrolls an image view over 300 ms with a cubic ease-out, one frame per run. Each run turns the
 * capped elapsed time into the total distance covered so far and passes only the change since the
 * previous frame to the view's j. lastX and lastY carry that total between frames, so one instance
 * must be run repeatedly, reposted through y. On the final frame, if the RectF from e(t) has a
 * nonzero left or top, those values are passed to j.
 */
package app.ui.runnable;

import android.graphics.RectF;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/*
 * Scrolls the image by the given distance with a cubic ease-out over 300 ms,
 * then snaps it back inside its bounds.
 */
public final class ZoomEaseOutRunnable implements Runnable {
    public final ImageViewTouchBase view;
    public final long startTime;
    public final double distanceX;
    public final double distanceY;
    /**
     * These hold the distance already passed to j and start at zero, so the first frame sends its
     * full eased distance.
     */
    public double lastX, lastY;

    public ZoomEaseOutRunnable(ImageViewTouchBase imageViewTouchBase, long startTime, double distanceX, double distanceY) {
        this.view = imageViewTouchBase;
        this.startTime = startTime;
        this.distanceX = distanceX;
        this.distanceY = distanceY;
        this.lastX = 0.0d;
        this.lastY = 0.0d;
    }

    @Override
    public final void run() {
        double min = Math.min(300.0d, System.currentTimeMillis() - this.startTime);
        ImageViewTouchBase imageViewTouchBase = this.view;
        imageViewTouchBase.f.getClass();
        // Progress goes from -1 to 0. With distanceX 100, a frame at 150 ms gives eased 0.875 and
        // x 87.5, and the frame at 300 ms gives x 100, sending 12.5.
        double progress = (min / 300.0d) - 1.0d;
        double eased = (progress * progress * progress) + 1.0d;
        double x = (0.0d * 0.0d) + (this.distanceX * eased);
        imageViewTouchBase.f.getClass();
        double y = (0.0d * 0.0d) + (eased * this.distanceY);
        // Because only differences are sent, the values sent across all frames add up to exactly
        // distanceX and distanceY.
        imageViewTouchBase.j(x - this.lastX, y - this.lastY);
        this.lastX = x;
        this.lastY = y;
        if (min < 300.0d) {
            imageViewTouchBase.y.post(this);
        } else {
            RectF e = imageViewTouchBase.e(imageViewTouchBase.t);
            if (e.left != 0.0f || e.top != 0.0f) {
                imageViewTouchBase.j(e.left, e.top);
            }
        }
    }
}
