package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ceag.app.R;

import colors.ColorResolver;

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

    /**
     * Must run after super, which creates circlePaint. This replaces the compass circle color with
     * the destructive color.
     */
    @Override
    public final void applyStyleAttributes(final AttributeSet attrs) {
        super.applyStyleAttributes(attrs);
        circlePaint.setColor(ColorResolver.getColor(getContext(), R.color.buttonDestructiveColor));
    }
}
