/*
 * Same circle-backed text view as its parent, with the circle painted in the destructive button
 * color instead of the compass color.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

/**
 * Circle View with the background in red color.
 */
public class SquareRedTextView extends SquareColorTextView {
    public SquareRedTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyStyleAttributes(final AttributeSet attrs) {
        super.applyStyleAttributes(attrs);
        // This must come after the super call, which creates circlePaint with the compass color;
        // this line then replaces that color.
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.buttonDestructiveColor));
    }
}
