package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

/**
 * An icon text view with a colorable circle shaped background.
 */
public class SquareColorIconTextView extends SquareIconTextView {
    public Paint circlePaint;
    public SquareColorIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareColorIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setWillNotDraw(false) makes sure onDraw runs, so the circle gets painted.
     */
    @Override
    public final void init() {
        super.init();
        setWillNotDraw(false);
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(getContext(),R.color.shadow_light_light)); // Background colour
        circlePaint.setAntiAlias(true);
    }

    /**
     * The circle is drawn before the text. Its radius is the smaller half-side, so it fits inside
     * the view.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        //we paint the background circle
        int x = getMeasuredWidth()/2;
        int y = getMeasuredHeight()/2;
        canvas.drawCircle(x,y,Math.min(x,y),circlePaint);

        super.onDraw(canvas); //the text
    }

    /**
     * Squares the view on the larger side, so x equals y in onDraw.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //here we calculate the size of the textView, we want it to be a square
        int size = Math.max(getMeasuredHeight(),getMeasuredWidth());
        setMeasuredDimension(size,size);
        setText(getText());
    }

    /**
     * circlePaint is null until init runs, so a color set before that is dropped. The view's own
     * background is always transparent.
     */
    @Override
    public void setBackgroundColor(final int color) {
        if(circlePaint != null){
            circlePaint.setColor(color);
        }
        super.setBackgroundColor(0);//HARDFORCE no background
    }

}
