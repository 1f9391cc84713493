package app.widget;

import android.view.View;

import app.util.AppUtils;

/**
 * A step run on a view's queue once the view is ready; mode 1 shows the keyboard for the view,
 * which has just taken the focus.
 */
public final class ViewRunnable implements Runnable {
    public final View view;
    public final int mode;

    public ViewRunnable(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            AppUtils.showKeyboard(view);
        }
    }
}
