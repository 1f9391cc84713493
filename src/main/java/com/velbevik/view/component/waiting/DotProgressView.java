package com.velbevik.view.component.waiting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;

import app.dialogs.TaskRunnable;

/**
 * Three dots lit one after another while something loads. The animation runs while the view is
 * attached and visible.
 */
public class DotProgressView extends View {

    public static final int DOT_COUNT = 3;

    /** The lit dot, from 0 to 2. */
    public int currentDot;
    /** Milliseconds between two frames. */
    public long frameDelay = 300;
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int litColor;
    public final int dimColor;
    public final TaskRunnable animator = new TaskRunnable(this);

    public DotProgressView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        litColor = ContextCompat.getColor(context, R.color.mainColor);
        dimColor = ContextCompat.getColor(context, R.color.ultraLightGreyColor);
    }

    public void start() {
        removeCallbacks(animator);
        postDelayed(animator, frameDelay);
    }

    public void stop() {
        removeCallbacks(animator);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            start();
        } else {
            stop();
        }
    }

    /**
     * The dots share the width equally; each is as large as fits its cell and the height.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        float cell = getWidth() / (float) DOT_COUNT;
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < DOT_COUNT; i++) {
            dotPaint.setColor(i == currentDot ? litColor : dimColor);
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, dotPaint);
        }
    }
}
