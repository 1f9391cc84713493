/*
 * Extends CoordinatorLayout with no layout logic of its own. Both constructors forward their
 * arguments unchanged, and the class also exposes a setter that takes a TouchInterceptListener.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import arcmenu.TouchInterceptListener;

public class ArcMenuInterceptFrameLayout extends CoordinatorLayout {
    public ArcMenuInterceptFrameLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public ArcMenuInterceptFrameLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public void setOnInterceptTouchEvent(TouchInterceptListener touchInterceptListener) {
    }
}
