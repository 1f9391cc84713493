/*
 * Runnable that, in mode 0, fakes a tap on an EditText and puts the cursor at the end of its text,
 * and for any other mode requests focus and posts a ViewRunnable with mode 1 to the same view.
 */
package app.util;

import app.widget.ViewRunnable;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

public final class EditTextRunnable implements Runnable {

    public final EditText editText;
    public final int mode;

    public EditTextRunnable(EditText editText, int mode) {
        this.mode = mode;
        this.editText = editText;
    }

    @Override
    public final void run() {

        final EditText view = editText;
        switch (mode) {
            case 0: {

                try {

                    // Down and up events at (0, 0) with the current uptime are dispatched in that
                    // order so the view receives a complete tap; any exception is swallowed.
                    final MotionEvent eventDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);

                    view.dispatchTouchEvent(eventDown);

                    final MotionEvent eventUp = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);

                    view.dispatchTouchEvent(eventUp);

                    view.setSelection(view.getText().length());

                } catch (Exception e) {
                    // ignore
                }
            }
            break;

            default: {

                view.requestFocus();
                view.post(new ViewRunnable(view, 1));
            }
            break;
        }
    }
}
