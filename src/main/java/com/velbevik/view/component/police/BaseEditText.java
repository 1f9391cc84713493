/*
 * A TextInputEditText that, in each constructor, reads the first FontStyleable attribute from its
 * XML and, when that value is not blank, applies the typeface FontUtils.getTypeface returns for
 * it.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.util.FontUtils;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputEditText;

import app.styles.FontStyleable;

public class BaseEditText extends TextInputEditText {
    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceAttributes(attrs);
    }

    public final void applyTypefaceAttributes(AttributeSet attrs) {
        String fontFamily;
        if (attrs != null) {
            // Index 0 below is the first id in FontStyleable.ids, and the array must be recycled
            // after reading. Without attrs, as when the view is built in code, the default
            // typeface stays.
            TypedArray a = getContext().obtainStyledAttributes(attrs, FontStyleable.ids, 0, 0);
            if (!AppUtils.isBlank(fontFamily = a.getString(0))) {
                setTypeface(FontUtils.getTypeface(getContext(), fontFamily));
            }
            a.recycle();
        }
    }
}
