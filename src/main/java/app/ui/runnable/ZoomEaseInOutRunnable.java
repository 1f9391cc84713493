/*
 * Animates a zoom one frame per run. Each run computes a cubic ease-in-out offset from oldScale
 * toward oldScale + deltaScale using the time elapsed since startTime, then passes that scale and
 * the center point to the view's m. The runnable reposts itself through y until duration has
 * elapsed. On the last frame it passes the view's current scale to i and then calls d.
 */
package app.ui.runnable;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/*
 * Zooms the image by the given scale delta around a center point with a cubic
 * ease-in-out over the given duration.
 */
public final class ZoomEaseInOutRunnable implements Runnable {
    public final float duration, deltaScale, oldScale, centerX, centerY;
    public final long startTime;
    public final ImageViewTouchBase view;

    public ZoomEaseInOutRunnable(ImageViewTouchBase imageViewTouchBase, float duration, long startTime, float deltaScale, float oldScale, float centerX, float centerY) {
        this.view = imageViewTouchBase;
        this.duration = duration;
        this.startTime = startTime;
        this.deltaScale = deltaScale;
        this.oldScale = oldScale;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void run() {
        float currentTimeMillis = (float) (System.currentTimeMillis() - this.startTime);
        float duration = this.duration;
        // Elapsed time is capped at duration, so the final frame computes an offset of exactly
        // deltaScale however late it runs.
        float min = Math.min(duration, currentTimeMillis);
        ImageViewTouchBase imageViewTouchBase = this.view;
        float scaleOffset;
        imageViewTouchBase.f.getClass();
        // Progress runs from 0 to 2. For example, with duration 400 and deltaScale 1, 100 ms gives
        // 0.5³·0.5 = 0.0625, 200 ms gives 0.5, and 400 ms gives ((0)³+2)·0.5 = 1.
        double progress = min / (duration / 2.0d);
        if (progress < 1.0d) {
            scaleOffset = (float) ((((this.deltaScale / 2.0d) * progress) * progress * progress) + 0.0d);
        } else {
            double shifted = progress - 2.0d;
            scaleOffset = (float) ((((shifted * shifted * shifted) + 2.0d) * (this.deltaScale / 2.0d)) + 0.0d);
        }
        imageViewTouchBase.m(this.oldScale + scaleOffset, this.centerX, this.centerY);
        // The capped time equals duration only on the last frame, which ends the reposting.
        if (min < duration) {
            imageViewTouchBase.y.post(this);
        } else {
            float scale = imageViewTouchBase.getScale();
            imageViewTouchBase.i(scale);
            imageViewTouchBase.d();
        }
    }
}
