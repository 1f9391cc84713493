package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MotionLayout inside a SwipeRefreshLayout (the trip screen's collapsing header): it tells the
 * refresh layout it can still scroll up while its transition is under way, so that pulling down
 * first opens the header again and only refreshes once the header is fully open.
 */
public class SwipeRefreshMotionLayout extends MotionLayout {
    public SwipeRefreshMotionLayout(Context context) {
        super(context);
    }

    public SwipeRefreshMotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshMotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return (direction < 0 && getProgress() > 0f) || super.canScrollVertically(direction);
    }
}
