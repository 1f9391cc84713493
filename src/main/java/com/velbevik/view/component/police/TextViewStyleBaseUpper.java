/*
 * A TextViewStyleBase whose setText upper-cases every text it receives, using the device's default
 * locale, and keeps the given buffer type.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppUtils;

import java.util.Locale;

public class TextViewStyleBaseUpper extends TextViewStyleBase {
    public TextViewStyleBaseUpper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewStyleBaseUpper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        // The default locale changes some mappings; for example, under Turkish rules "i" becomes a
        // dotted capital İ.
        super.setText(AppUtils.objectToString(text).toUpperCase(Locale.getDefault()), type);
    }
}
