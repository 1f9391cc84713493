package com.velbevik.view.adapter.decorator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout managers of the app's lists.
 */
public final class UtilsRecyclerView {

    private UtilsRecyclerView() {
    }

    /**
     * A vertical list that scrolls to a position faster than the default smooth scroll.
     */
    public static class SpeedyLinearLayoutManager
        extends LinearLayoutManager
    {
        public final LinearSmoothScroller smoothScroller;

        public SpeedyLinearLayoutManager(Context context)
        {
            super(context, VERTICAL, false);
            // One scroller per layout manager, reused by every smoothScrollToPosition call.
            smoothScroller = new SpeedyScroller(context);
        }

        public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                int defStyleRes)
        {
            super(context, attrs, defStyleAttr, defStyleRes);
            smoothScroller = new SpeedyScroller(context);
        }

        @Override
        public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int pos)
        {
            // Stops the shared instance if it is still running, then sets its target before
            // starting it again.
            if (smoothScroller.isRunning()) {
                recyclerView.stopScroll();
            }
            smoothScroller.setTargetPosition(pos);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Scrolls an inch in 10 ms, where the default takes 25 ms.
     */
    static final class SpeedyScroller extends LinearSmoothScroller {

        SpeedyScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 10f / displayMetrics.densityDpi;
        }
    }
}
