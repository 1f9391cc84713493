/*
 * Touch listener whose mode is fixed at construction; onTouch never reads the view or the event
 * and returns true on every path, modes 1 and 2 reaching that result through break.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.velbevik.view.poi.BaseBrowsePoiActivity;


// Touch listener shared by several screens; mode selects the owner, every mode consumes the event.
public final class TouchListener implements View.OnTouchListener {

    public final int mode;

    public TouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Returning true marks the touch as handled, so the view's own onTouchEvent, and with it
        // its click and scroll handling, does not receive it.
        switch (mode) {
            case 0:
                int defaultValue = BaseBrowsePoiActivity.defaultValue;
                return true;

            case 6:
                return true;

            case 7:
                return true;

            case 1:
                break;

            case 2:
                break;

            case 3:
                return true;

            case 4:
                return true;

            case 5:
                return true;

            default:
                return true;
        }
        return true;
    }
}
