package arcmenu;

import android.view.MotionEvent;

/**
 * Decides whether the arc menu's frame takes a touch away from its children.
 */
public interface TouchInterceptListener {

    boolean onInterceptTouchEvent(MotionEvent event);
}
