/*
 * Turns ViewPager's horizontal paging into vertical paging: it swaps touch coordinates before the
 * superclass handles them and installs a page transformer. Exceptions thrown while handling
 * touches are swallowed and the touch is reported as unhandled.
 */
package es.voghdev.pdfviewpager.library.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.login.StubDrmHelper;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Installs the page transformer, drawing the pages in reverse order on hardware layers;
        // pages are repopulated only when none was set before
        StubDrmHelper transformer = new StubDrmHelper(22);
        setPageTransformer(true, transformer);

        // 2 is View.OVER_SCROLL_NEVER, so no overscroll effect is drawn.
        setOverScrollMode(2);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The coordinates are swapped for the intercept decision and swapped back afterwards,
            // so an event that is not intercepted reaches children unchanged.
            swapTouchCoordinates(event);
            boolean intercepted = super.onInterceptTouchEvent(event);
            swapTouchCoordinates(event);
            return intercepted;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            swapTouchCoordinates(event);
            return super.onTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    // Maps vertical movement onto the horizontal axis handled by ViewPager
    public final void swapTouchCoordinates(MotionEvent event) {
        float width = (float) this.getWidth();
        float height = (float) this.getHeight();
        // Each axis is scaled to the other's size: on a 400 by 800 view, a touch at (100, 400)
        // becomes (200, 200).
        float swappedX = event.getY() / height * width;
        float swappedY = event.getX() / width * height;
        event.setLocation(swappedX, swappedY);
    }
}
