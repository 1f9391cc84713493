package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView (the library is not served): the image view the app subclasses; pinch
 * zoom is not rebuilt, so it shows its image as an image view does, and reports single taps and
 * flings to the listeners set on it.
 */
public class PhotoView extends AppCompatImageView {
    private OnSingleFlingListener flingListener;
    private OnViewTapListener tapListener;
    private final GestureDetector gestures;

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return e1 != null && flingListener != null && flingListener.onFling(e1, e2, velocityX);
            }
        });
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        this.flingListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
