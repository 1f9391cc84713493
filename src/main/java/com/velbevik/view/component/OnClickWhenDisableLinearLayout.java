package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.imagemenu.ActionListener;

/**
 * A button row that still takes clicks while disabled: the click listener gets them then, so
 * the screen can say why the action is not available. While enabled, a click runs the
 * when-enabled listener if one is set.
 */
public class OnClickWhenDisableLinearLayout extends LinearLayoutWithAutoChildEnableMode {

    public ActionListener onClickWhenEnabledListener;

    public OnClickWhenDisableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OnClickWhenDisableLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickWhenEnabledListener(final ActionListener listener) {
        onClickWhenEnabledListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return !isEnabled() || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                super.performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && onClickWhenEnabledListener != null) {
            onClickWhenEnabledListener.onAction();
            return true;
        }
        return super.performClick();
    }
}
