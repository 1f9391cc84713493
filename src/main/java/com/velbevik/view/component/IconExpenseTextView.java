package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The icon of an expense's payment mode: the mode's glyph in the icon font.
 */
public class IconExpenseTextView extends IconTextView {

    public IconExpenseTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IconExpenseTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
