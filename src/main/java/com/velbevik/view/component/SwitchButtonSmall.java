package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of list rows, drawn at four fifths of the normal size.
 */
public class SwitchButtonSmall extends SwitchButton {

    public SwitchButtonSmall(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setScaleX(0.8f);
        setScaleY(0.8f);
    }

    public SwitchButtonSmall(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleX(0.8f);
        setScaleY(0.8f);
    }
}
