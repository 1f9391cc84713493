package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;

/**
 * Five stars the user taps to rate. The rating position is the index of the last lit star, from
 * 0 to 4, or -1 while no star is chosen.
 */
public class RatingBarWithView extends LinearLayout implements View.OnClickListener {

    public static final int STAR_COUNT = 5;

    public int ratingPosition = -1;

    public RatingBarWithView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingBarWithView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < STAR_COUNT; i++) {
            StarsRatingBarWithToggleButton star = new StarsRatingBarWithToggleButton(getContext(), null);
            star.setTag(i);
            star.setOnClickListener(this);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * A tap on the lit last star clears the rating; a tap on another star rates up to it.
     */
    @Override
    public void onClick(final View star) {
        int position = (Integer) star.getTag();
        setRating(position == ratingPosition ? -1 : position);
    }

    public float getRatingPosition() {
        return ratingPosition;
    }

    /**
     * Lights the stars up to the given position; a negative position lights none.
     */
    public void setRating(final float position) {
        ratingPosition = position < 0 ? -1 : Math.min(STAR_COUNT - 1, (int) position);
        int on = ContextCompat.getColor(getContext(), R.color.pref_color_stars_on);
        int off = ContextCompat.getColor(getContext(), R.color.pref_color_stars_off);
        for (int i = 0; i < getChildCount(); i++) {
            ((StarsRatingBarWithToggleButton) getChildAt(i)).setTextColor(i <= ratingPosition ? on : off);
        }
    }
}
