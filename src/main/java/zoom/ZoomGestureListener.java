package zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The plain gestures on a zoomable image (kind 0, the PDF page): a long press is the view's long
 * click.
 */
public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomAttacher attacher;
    public final int kind;

    public ZoomGestureListener(ZoomAttacher attacher, int kind) {
        this.attacher = attacher;
        this.kind = kind;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        ImageView view = attacher.getImageView();
        if (view != null) {
            view.performLongClick();
        }
    }
}
