package webdialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.launcher.ActivityLauncher;

import com.velbevik.view.web.BaseWebViewActivity;
import com.velbevik.view.web.BookingActivity;
import com.velbevik.view.web.InternalWebViewActivity;

/**
 * The web view client of the web screens. Links go through the screen's isValidUrl; once a page has
 * loaded, the booking (mode 1) and internal (mode 2) screens end the progress they showed on start and put
 * their back and forward arrows in step with the history.
 */
public final class ActivityWebViewClient extends WebViewClient {
    public final BaseWebViewActivity activity;
    public final int mode;

    public ActivityWebViewClient(BaseWebViewActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.isValidUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mode == 0 || activity.isFinishing()) {
            return;
        }
        ActivityLauncher.hideProgress(activity);
        PictureNavigator navigator = mode == 1 ? ((BookingActivity) activity).helper
                : ((InternalWebViewActivity) activity).navigationHelper;
        if (navigator != null) {
            navigator.update();
        }
    }
}
