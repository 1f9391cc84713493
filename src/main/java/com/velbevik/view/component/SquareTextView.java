package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * A styled text view made square on its larger measured side, e.g. a count in a round badge.
 */
public class SquareTextView extends TextViewStyleBase {

    public SquareTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
