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
 * Three dots lit one after another while something loads: they show from the start (or start())
 * until stop(), which hides them. The animation runs while the view is attached and visible.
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
        setVisibility(VISIBLE);
        animate(true);
    }

    /** The loading ended: the dots stop and are gone. */
    public void stop() {
        animate(false);
        setVisibility(GONE);
    }

    /** Whether the dots move while they show. */
    protected boolean runs() {
        return true;
    }

    private void animate(final boolean run) {
        removeCallbacks(animator);
        if (run && runs()) {
            postDelayed(animator, frameDelay);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animate(getVisibility() == VISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        animate(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        animate(visibility == VISIBLE && isShown() && isAttachedToWindow());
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
