/*
 * Turns pinch gestures into zoom changes on one of two image view types, chosen by kind: 0 casts
 * the view to ImageViewTouch, and any other value casts it to PinchPdfImageView, with both
 * branches running the same steps. When the view's D0 flag is set, the first scale callback only
 * sets armed, and each later callback whose span changed applies a clamped scale around the
 * gesture focus, sets T and z0, and redraws. armed is never cleared here, so it stays set for the
 * listener's lifetime.
 */
package app.ui.runnable;

import android.view.ScaleGestureDetector;

import com.velbevik.view.component.PinchPdfImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final int kind;
    public final ImageViewTouchBase view;
    /**
     * Starts false so that the first onScale seen with D0 set is swallowed and only arms the
     * listener.
     */
    public boolean armed = false;

    public ZoomScaleListener(ImageViewTouchBase imageViewTouchBase, int i) {
        super();
        this.kind = i;
        this.view = imageViewTouchBase;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float currentSpan;
        float f;
        switch (kind) {
            case 0:
               // Span change in pixels between this event and the previous one; zero means the
               // fingers did not spread or pinch, and that event is skipped.
               currentSpan = scaleGestureDetector.getCurrentSpan() - scaleGestureDetector.getPreviousSpan();
                ImageViewTouch imageViewTouch = (ImageViewTouch) this.view;
                // Proposed scale is the current scale times the detector's step factor, e.g. 2.0 *
                // 1.1 = 2.2.
                float scale = imageViewTouch.getScale() * scaleGestureDetector.getScaleFactor();
                if (imageViewTouch.D0) {
                    boolean z = this.armed;
                    if (z && currentSpan != 0.0f) {
                        imageViewTouch.T = true;
                        f = scale;
                        // Clamp lets the scale drop 0.1 below the minimum but never above the
                        // maximum: with min 1.0 and max 4.0, a proposal of 0.8 becomes 0.9 and 5.0
                        // becomes 4.0.
                        imageViewTouch.m(Math.min(imageViewTouch.getMaxScale(), Math.max(f, imageViewTouch.getMinScale() - 0.1f)), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                        imageViewTouch.z0 = 1;
                        imageViewTouch.invalidate();
                    } else if (!z) {
                        this.armed = true;
                    }
                }
                // Returning true makes the detector treat the event as consumed, so the next scale
                // factor is measured from this event rather than accumulated.
                return true;
            // Same sequence as case 0, applied to a PinchPdfImageView.
            default:
                currentSpan = scaleGestureDetector.getCurrentSpan() - scaleGestureDetector.getPreviousSpan();
                PinchPdfImageView pinchPdfImageView = (PinchPdfImageView) this.view;
                f = pinchPdfImageView.getScale() * scaleGestureDetector.getScaleFactor();
                if (pinchPdfImageView.D0) {
                    boolean z2 = this.armed;
                    if (z2 && currentSpan != 0.0f) {
                        pinchPdfImageView.T = true;
                        pinchPdfImageView.m(Math.min(pinchPdfImageView.getMaxScale(), Math.max(f, pinchPdfImageView.getMinScale() - 0.1f)), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                        pinchPdfImageView.z0 = 1;
                        pinchPdfImageView.invalidate();
                    } else if (!z2) {
                        this.armed = true;
                    }
                }
                return true;
        }
    }
}
