/*
 * A ToggleButtonBase whose applyTypeface override ignores the XML attributes and always sets
 * FontUtils' icon typeface, loaded with the application context.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

import app.util.FontUtils;

public class IconNoSquareToggleButton extends ToggleButtonBase {
    public IconNoSquareToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IconNoSquareToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyTypeface(AttributeSet attrs) {
        setTypeface(FontUtils.getIconTypeface(getContext().getApplicationContext()));
    }
}
