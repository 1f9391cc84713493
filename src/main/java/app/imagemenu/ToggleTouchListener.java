/*
 * Touch listener that keeps two toggle buttons mutually exclusive: when the finger lifts, it runs
 * an optional wrapped listener, then checks one toggle of the holder and unchecks the other. Mode
 * 0 checks secondary; any other mode checks primary.
 */
package app.imagemenu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import app.wrapper.TypedHolder;

public final class ToggleTouchListener implements View.OnTouchListener {
    public final int mode;
    public final TypedHolder toggles;
    public final View.OnTouchListener wrappedListener;

    public ToggleTouchListener(TypedHolder toggles, View.OnTouchListener listener, int mode) {
        this.mode = mode;
        this.toggles = toggles;
        this.wrappedListener = listener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Events other than ACTION_UP return false, which leaves the view's default handling in
        // place.
        boolean handled = false;
        switch (mode) {
            case 0:

                // Both holder fields are cast to ToggleButton, so both must be ToggleButtons.
                TypedHolder toggles = this.toggles;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (this.wrappedListener != null) {
                        // The wrapped listener's answer becomes the return value; without one, the
                        // lift counts as handled.
                        handled = this.wrappedListener.onTouch(view, event);
                    } else {
                        handled = true;
                    }
                    ((ToggleButton) toggles.secondary).setChecked(true);
                    ((ToggleButton) toggles.primary).setChecked(false);
                }

                break;
            default:
                TypedHolder holder = this.toggles;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (this.wrappedListener != null) {
                        handled = this.wrappedListener.onTouch(view, event);
                    } else {
                        handled = true;
                    }
                    ((ToggleButton) holder.primary).setChecked(true);
                    ((ToggleButton) holder.secondary).setChecked(false);
                }
        }

    return handled;
    }
}
