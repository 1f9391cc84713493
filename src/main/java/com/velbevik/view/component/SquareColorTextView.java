/*
 * Draws a filled circle behind the text and turns setBackgroundColor into a change of that
 * circle's color. The view's own background always stays transparent. The paint only exists once
 * applyStyleAttributes has run, so any earlier color is dropped.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ceag.app.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import androidx.core.content.ContextCompat;

public class SquareColorTextView extends SquareTextView {
    public Paint circlePaint;

    public SquareColorTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareColorTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyStyleAttributes(final AttributeSet attrs) {
        TextViewStyleBase.applyStyle(this,attrs);

        // Without this the view may skip onDraw, and the circle would never be painted.
        setWillNotDraw(false);
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(getContext(),R.color.compass_circle_color)); // Background colour
        circlePaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        //we paint the background circle
        int x = getMeasuredWidth()/2;
        int y = getMeasuredHeight()/2;
        // The smaller half-dimension keeps the circle inside the view. Example: 80x60 gives a
        // center of (40,30) and a radius of 30.
        int relativeRadius = Math.min(x,y);

        canvas.drawCircle(x,y,relativeRadius,circlePaint);

        super.onDraw(canvas);//we draw our content
    }

    @Override
    public void setBackgroundColor(final int color) {
        // The paint is null until applyStyleAttributes creates it, so a color set before that is
        // lost. The background is cleared either way.
        if(circlePaint != null){
            circlePaint.setColor(color);
        }
        super.setBackgroundColor(0);//HARDFORCE no background
    }
}
