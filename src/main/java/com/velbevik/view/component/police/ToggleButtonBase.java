package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatToggleButton;

/**
 * A toggle button whose font comes from its style attribute, as in TextViewStyleBase.
 */
public class ToggleButtonBase extends AppCompatToggleButton {

    public ToggleButtonBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    public ToggleButtonBase(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(attrs);
    }

    /**
     * Called from both constructors after super, so overrides see a constructed view.
     */
    public void applyTypeface(final AttributeSet attrs) {
        TextViewStyleBase.applyStyle(this, attrs);
    }
}
