package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.velbevik.view.component.police.TextViewStyleBase;

import app.util.FontUtils;

/**
 * A text view whose text is a glyph of the app's icon font.
 */
public class IconTextView extends TextViewStyleBase {

    public IconTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs once the styled attributes are applied, so the icon font replaces any styled font.
     */
    public void init() {
        if (!isInEditMode()) {
            setTypeface(FontUtils.getIconTypeface(getContext().getApplicationContext()));
        }
    }
}
