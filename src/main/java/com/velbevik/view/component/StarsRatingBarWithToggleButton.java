/*
 * Sets up a centered text view that shows the single character "6" in the app's typeface from
 * FontUtils. In the layout editor preview it is colored yellow; at runtime it takes the stars-off
 * color resource.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.FontUtils;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

public class StarsRatingBarWithToggleButton extends AppCompatTextView {
    public StarsRatingBarWithToggleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarsRatingBarWithToggleButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // The typeface is looked up with the application context rather than the view's context.
        setTypeface(FontUtils.getTypeface(getContext().getApplicationContext()));
        // isInEditMode() is true only in the editor preview, where the text gets a fixed color
        // instead of the resource.
        if(isInEditMode()){
            setTextColor(Color.YELLOW);
        }else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.pref_color_stars_off));
        }

        setText("6");

        setGravity(Gravity.CENTER);
    }

}
