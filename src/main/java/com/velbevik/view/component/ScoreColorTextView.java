package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.util.AppUtils;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * A text view drawn inside a filled circle whose outline shows a score over 100 as an arc.
 */
public class ScoreColorTextView extends IconTextView {

    /**
     * Static and shared by every instance: each styled instance overwrites it with 2dp in pixels,
     * so 20 applies only until the first instance is styled.
     */
    public static int strokeWidthPx = 20;

    public int score;
    public Paint fillPaint;
    public Paint strokePaint;
    public int scoreColor;
    public RectF circleBounds;
    public int backgroundColor;

    public ScoreColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public final void init() {

    }

    /**
     * Creates both paints. The setBackgroundColor call below writes to strokePaint, so it must
     * come after the paints are created.
     */
    @Override
    public final void applyStyleAttributes(AttributeSet attrs) {
        TextViewStyleBase.applyStyle(this, attrs);

        Context context = getContext();

        backgroundColor = ContextCompat.getColor(context,R.color.ultraLightGreyBkgColor);
        strokeWidthPx = (int) AppUtils.dpToPx(2,this.getResources().getDisplayMetrics());
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ContextCompat.getColor(context,R.color.card_view_background_color));
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidthPx);
        strokePaint.setColor(ContextCompat.getColor(context,R.color.green));
        // Goes through the override below. That keeps the view's own background transparent and
        // makes this grey the initial score color.
        setBackgroundColor(backgroundColor);

        // The layout preview shows a 216-degree arc (60 * 360 / 100).
        if(isInEditMode()){
            setScore(60);
        }
    }

    /**
     * Integer math truncates: score 60 gives 216 degrees and score 1 gives 3. Arcs start at 270,
     * the top of the circle, and run clockwise.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        //calculate the angle of the arc based on the score
        int angle = (score * 360)/100;
        // Computed once from the first measured size and reused afterwards. The inset by the
        // stroke width keeps the ring inside the view.
        if(circleBounds== null){
            //we wait for this to be ready to avoid calculate on each onDraw
            int width = Math.max(getMeasuredWidth(),getMeasuredHeight());
            int circleBound = width ;
            circleBounds = new RectF(strokeWidthPx,strokeWidthPx,circleBound-strokeWidthPx,circleBound-strokeWidthPx);
        }

        // The filled disc is drawn first, so the arcs and then the text from super.onDraw lie on
        // top of it.
        canvas.drawCircle(circleBounds.centerX(),circleBounds.centerY(),Math.max(circleBounds.width()/2,circleBounds.height()/2),fillPaint);
        // A score of 0 or less draws the whole ring in the unfilled color.
        if(angle <= 0){
            strokePaint.setColor(backgroundColor);
            canvas.drawArc(circleBounds,270,360,false,strokePaint);
        }else{

            //we apply the scoreColor
            strokePaint.setColor(scoreColor);
            canvas.drawArc(circleBounds,270,angle,false,strokePaint);

            //we apply the background color (the unfilled arc)
            strokePaint.setColor(backgroundColor);
            canvas.drawArc(circleBounds, getRestOfArcStartAngle(angle), getRestOfArcSweepAngle(angle),false,strokePaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Where the unfilled arc begins: 216 gives (270 + 216) % 360 = 126.
     */
    private static int getRestOfArcStartAngle(int scoreAngle){
        return (270 + scoreAngle)%360;
    }

    /**
     * For 216 the sweep is (630 - 126) % 360 = 144, and 216 + 144 = 360. A score of 100 gives
     * start 270 and sweep 0.
     */
    private static int getRestOfArcSweepAngle(int scoreAngle){
        //sweep from the end of the score arc back to the top of the circle
        return (630 - getRestOfArcStartAngle(scoreAngle))%360;
    }

    /**
     * Squares the view on its larger measured side so the circle is not clipped.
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
     * Sets no view background. The color goes to scoreColor and the stroke paint, and the real
     * background stays transparent. strokePaint must already exist.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(0);//HARDFORCE
        this.scoreColor = color;
        strokePaint.setColor(color);
    }

    public void setScore(int score) {
        this.score = score;
    }

}
