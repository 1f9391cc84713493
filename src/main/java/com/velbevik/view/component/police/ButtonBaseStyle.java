package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose font comes from its style attribute, as in TextViewStyleBase.
 */
public class ButtonBaseStyle extends AppCompatButton {

    public ButtonBaseStyle(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TextViewStyleBase.applyStyle(this, attrs);
    }

    public ButtonBaseStyle(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        TextViewStyleBase.applyStyle(this, attrs);
    }
}
