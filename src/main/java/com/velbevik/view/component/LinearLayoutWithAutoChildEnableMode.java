package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row whose enabled state is given to every view inside it, so the whole row looks and acts
 * disabled at once.
 */
public class LinearLayoutWithAutoChildEnableMode extends LinearLayout {

    public LinearLayoutWithAutoChildEnableMode(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutWithAutoChildEnableMode(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
    }

    public static void setChildrenEnabled(final ViewGroup group, final boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
