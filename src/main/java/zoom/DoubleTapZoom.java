package zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Double taps on a zoomable image: each one zooms to the next step around the tapped point (the
 * middle scale, then the largest, then back to the smallest); a single tap is the view's click.
 */
public final class DoubleTapZoom implements GestureDetector.OnDoubleTapListener {
    public ZoomAttacher attacher;

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        ImageView view = attacher == null ? null : attacher.getImageView();
        return view != null && view.performClick();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (attacher == null) {
            return false;
        }
        float scale = attacher.getScale();
        float next = scale < attacher.midScale ? attacher.midScale
                : scale < attacher.maxScale ? attacher.maxScale : attacher.minScale;
        attacher.setScale(next, e.getX(), e.getY(), true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
