package webdialog;

import android.view.View;

import com.velbevik.view.web.BaseWebViewActivity;

/**
 * The back and forward arrows of a web screen's bar: they step through the web view's history, and each
 * shows dimmed while there is nothing to step to.
 */
public final class PictureNavigator {
    public final BaseWebViewActivity activity;
    public final View previousView;
    public final View nextView;

    public PictureNavigator(BaseWebViewActivity activity, View previousView, View nextView) {
        this.activity = activity;
        this.previousView = previousView;
        this.nextView = nextView;
        if (previousView != null) {
            previousView.setOnClickListener(v -> {
                if (activity.webView != null && activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
            });
        }
        if (nextView != null) {
            nextView.setOnClickListener(v -> {
                if (activity.webView != null && activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
            });
        }
        update();
    }

    /** Dims each arrow that has no page to go to. */
    public void update() {
        boolean back = activity.webView != null && activity.webView.canGoBack();
        boolean forward = activity.webView != null && activity.webView.canGoForward();
        if (previousView != null) {
            previousView.setEnabled(back);
            previousView.setAlpha(back ? 1f : 0.3f);
        }
        if (nextView != null) {
            nextView.setEnabled(forward);
            nextView.setAlpha(forward ? 1f : 0.3f);
        }
    }
}
