package zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import ui.gesture.GestureHandler;

/**
 * Pinch, drag and double-tap zoom of an image view (a PDF page): the image is fitted into the view
 * by the base matrix, and the user's zoom and pan are kept in the extra matrix; the view shows
 * both. At an edge of the image, or while it fits the view, a drag is left to the parent (the page
 * pager).
 */
public final class ZoomAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /** scrollEdge: the image's left edge shows, its right edge, both, or neither. */
    public static final int EDGE_NONE = -1, EDGE_LEFT = 0, EDGE_RIGHT = 1, EDGE_BOTH = 2;

    public Matrix baseMatrix;
    public Matrix drawMatrix;
    public Matrix extraMatrix;
    public RectF displayRect;
    public float[] matrixValues;
    public float minScale;
    public float midScale;
    public float maxScale;
    public boolean allowParentInterceptOnEdge;
    public boolean blockParentIntercept;
    public int scrollEdge;
    public ImageView.ScaleType scaleType;
    public WeakReference<ImageView> imageViewRef;
    public GestureHandler scaleDragDetector;
    public GestureDetector gestureDetector;
    public boolean zoomEnabled;
    private int lastWidth, lastHeight;

    public ImageView getImageView() {
        return imageViewRef == null ? null : imageViewRef.get();
    }

    /** The base matrix followed by the user's zoom and pan. */
    public Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(extraMatrix);
        return drawMatrix;
    }

    public float getScale() {
        extraMatrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    public void setImageViewMatrix(Matrix matrix) {
        ImageView view = getImageView();
        if (view != null) {
            view.setImageMatrix(matrix);
        }
    }

    /**
     * Moves the extra matrix so that the image covers the view where it is larger than it and is
     * centred where it is smaller; notes which edges show. False without a view or a drawable.
     */
    public boolean checkMatrixBounds() {
        ImageView view = getImageView();
        Drawable drawable = view == null ? null : view.getDrawable();
        if (drawable == null) {
            return false;
        }
        RectF rect = displayRect;
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float dx, dy;
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else {
            dy = rect.bottom < viewHeight ? viewHeight - rect.bottom : 0;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            dx = -rect.left;
            scrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            dx = 0;
            scrollEdge = EDGE_NONE;
        }
        extraMatrix.postTranslate(dx, dy);
        return true;
    }

    /** Fits the drawable into the view (the scale type's centring) and drops the user's zoom. */
    public void updateBaseMatrix(Drawable drawable) {
        ImageView view = getImageView();
        if (view == null || drawable == null) {
            return;
        }
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        baseMatrix.reset();
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, viewWidth, viewHeight);
        Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                : scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
        baseMatrix.setRectToRect(source, target, fit);
        extraMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    /** Zooms to scale around the focus; a scale outside min to max is ignored. It is applied at once. */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        if (scale < minScale || scale > maxScale) {
            return;
        }
        extraMatrix.postScale(scale / getScale(), scale / getScale(), focusX, focusY);
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    /** Stops listening to the view and lets it go. */
    public void cleanup() {
        ImageView view = getImageView();
        if (view != null) {
            view.setOnTouchListener(null);
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(this);
            }
        }
        if (imageViewRef != null) {
            imageViewRef.clear();
        }
        gestureDetector = null;
        scaleDragDetector = null;
    }

    @Override
    public void onGlobalLayout() {
        ImageView view = getImageView();
        if (view != null && zoomEnabled && (view.getWidth() != lastWidth || view.getHeight() != lastHeight)) {
            lastWidth = view.getWidth();
            lastHeight = view.getHeight();
            updateBaseMatrix(view.getDrawable());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = getImageView();
        if (!zoomEnabled || view == null || view.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        GestureHandler drag = scaleDragDetector;
        if (drag != null) {
            drag.scaleDetector.onTouchEvent(event);
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    drag.velocityTracker = VelocityTracker.obtain();
                    drag.velocityTracker.addMovement(event);
                    drag.lastTouchX = x;
                    drag.lastTouchY = y;
                    drag.dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - drag.lastTouchX, dy = y - drag.lastTouchY;
                    if (!drag.dragging) {
                        drag.dragging = Math.hypot(dx, dy) >= drag.touchSlop;
                    }
                    if (drag.dragging && !drag.scaleDetector.isInProgress()) {
                        if (drag.velocityTracker != null) {
                            drag.velocityTracker.addMovement(event);
                        }
                        drag.lastTouchX = x;
                        drag.lastTouchY = y;
                        extraMatrix.postTranslate(dx, dy);
                        if (checkMatrixBounds()) {
                            setImageViewMatrix(getDrawMatrix());
                        }
                        // At the edge the drag goes on in the parent, e.g. to the next page.
                        boolean atEdge = scrollEdge == EDGE_BOTH || (scrollEdge == EDGE_LEFT && dx >= 1f)
                                || (scrollEdge == EDGE_RIGHT && dx <= -1f);
                        if (allowParentInterceptOnEdge && !blockParentIntercept && atEdge && parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (drag.velocityTracker != null) {
                        drag.velocityTracker.recycle();
                        drag.velocityTracker = null;
                    }
                    drag.dragging = false;
                    // A pinch that ended below the smallest scale springs back to it.
                    if (getScale() < minScale && checkMatrixBounds()) {
                        RectF rect = displayRect;
                        setScale(minScale, rect.centerX(), rect.centerY(), true);
                    }
                    break;
                default:
                    break;
            }
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
