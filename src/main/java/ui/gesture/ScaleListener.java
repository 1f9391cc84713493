/*
 * Receives pinch events from ScaleGestureDetector. For kind 0, onScale applies each valid scale
 * step to the zoom controller of its GestureHandler owner. Other kinds do nothing and return false
 * from onScale, while onScaleBegin returns true for every kind. Returning true from onScale tells
 * the detector the factor was used, so the next factor is measured from this event.
 */
package ui.gesture;

import android.view.ScaleGestureDetector;

import zoom.ZoomAttacher;

public final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * For kind 0 this must be a GestureHandler, because onScale casts it.
     */
    public final Object owner;
    public final int kind;

    public ScaleListener(Object object, int kind) {
        this.kind = kind;
        this.owner = object;
    }

    private final void onScaleStep(ScaleGestureDetector scaleGestureDetector) {
    }

    private final void onScaleFinish(ScaleGestureDetector scaleGestureDetector) {
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        boolean z = false;
        switch (this.kind) {
            case 0:
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                // A NaN or infinite factor is skipped and returns false, so the detector keeps
                // adding up the movement.
                if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                    z = true;
                    ZoomAttacher controller = ((GestureHandler) this.owner).zoomController;
                    float focusX = scaleGestureDetector.getFocusX();
                    float focusY = scaleGestureDetector.getFocusY();
                    // Once the scale reaches controller.maxScale, only factors below 1 are applied.
                    // Larger ones are dropped but still return true.
                    if (controller.getScale() < controller.maxScale || scaleFactor < 1.0f) {
                        // Scaling about the focus point keeps the spot under the fingers fixed;
                        // for example, factor 1.1 at (100, 50) moves a point at (200, 50) to (210,
                        // 50).
                        controller.extraMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                        // The image view gets the new draw matrix only when checkMatrixBounds
                        // returns true.
                        if (controller.checkMatrixBounds()) {
                            controller.setImageViewMatrix(controller.getDrawMatrix());
                            break;
                        }
                    }
                }
                break;
        }
        return z;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        switch (this.kind) {
            case 0:
                // Returning true lets the detector go on to call onScale for this gesture.
                return true;
            default:
                return true;
        }
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        switch (this.kind) {
            default:
        }
    }
}
