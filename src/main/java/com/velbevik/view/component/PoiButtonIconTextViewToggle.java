package com.velbevik.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevik.view.component.police.ToggleButtonBase;

import app.util.FontUtils;

/**
 * A square toggle of a place's screen, such as favourite or in the trip, whose on and off texts
 * are icon glyphs.
 */
public class PoiButtonIconTextViewToggle extends ToggleButtonBase {
    /** What a screen attaches to the toggle; it clears them when its views go. */
    public OnCheckedChangeListener listener;
    public TextView labelView;
    public ImageView iconView;
    public Drawable checkedDrawable;
    public Drawable uncheckedDrawable;

    public PoiButtonIconTextViewToggle(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiButtonIconTextViewToggle(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void applyTypeface(final AttributeSet attrs) {
        if (!isInEditMode()) {
            setTypeface(FontUtils.getIconTypeface(getContext().getApplicationContext()));
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
