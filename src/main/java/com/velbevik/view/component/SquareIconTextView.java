package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An icon text view made square on its larger measured side.
 */
public class SquareIconTextView extends IconTextView {

    public SquareIconTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareIconTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
