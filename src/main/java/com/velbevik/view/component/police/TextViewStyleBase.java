/*
 * An AppCompatTextView that applies a font named in XML through the static applyStyle, which any
 * TextView can use. applyStyle reads the first FontStyleable attribute. "defaultBold", matched
 * ignoring case, gives bold sans-serif, any other non-blank name goes to FontUtils.getTypeface,
 * and a blank or missing value keeps the current typeface. The constructors go through
 * applyStyleAttributes, which subclasses can override.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.FontUtils;
import app.util.AppUtils;

import app.styles.FontStyleable;

public class TextViewStyleBase extends AppCompatTextView {
    public TextViewStyleBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleAttributes(attrs);
    }

    public TextViewStyleBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyleAttributes(attrs);
    }

    public static void applyStyle(TextView textView, AttributeSet attrs) {
        if (attrs != null) {
            Context context = textView.getContext();
            TypedArray a = context.obtainStyledAttributes(attrs, FontStyleable.ids, 0, 0);
            String styleName = a.getString(0);
            if (!AppUtils.isBlank(styleName)) {
                if ("defaultBold".equalsIgnoreCase(styleName)) {
                    // Style 1 is Typeface.BOLD.
                    textView.setTypeface(Typeface.SANS_SERIF, 1);
                } else {
                    textView.setTypeface(FontUtils.getTypeface(context, styleName));
                }
            }
            a.recycle();
        }
    }

    public void applyStyleAttributes(AttributeSet attrs) {
        applyStyle(this, attrs);
    }
}
