package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;

/**
 * An icon text view drawn on a filled circle; its background colour is the circle's colour.
 */
public class CircleIconTextView extends SquareIconTextView {
    public Paint circlePaint;

    public CircleIconTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIconTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void init() {
        super.init();
        setWillNotDraw(false);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.shadow_light_light));
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        int x = getMeasuredWidth() / 2;
        int y = getMeasuredHeight() / 2;
        canvas.drawCircle(x, y, Math.min(x, y), circlePaint);
        super.onDraw(canvas);
    }

    /**
     * The colour goes to the circle; the view's own background stays transparent.
     */
    @Override
    public void setBackgroundColor(final int color) {
        if (circlePaint != null) {
            circlePaint.setColor(color);
            invalidate();
        }
        super.setBackgroundColor(0);
    }
}
