package app.webdialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppUtils;

import com.velbevik.view.web.InternalWebViewActivity;

/**
 * The client of a web view that shows HTML inside a screen (kind 3: the agency's description): a tapped
 * link leaves the HTML in place; a phone number is dialled, a mail address written to, and a page opened
 * in the internal web screen.
 */
public final class WebDialogClient extends WebViewClient {
    public final Activity activity;
    public final int kind;

    public WebDialogClient(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || activity.isFinishing()) {
            return true;
        }
        if (url.startsWith("tel:")) {
            AppUtils.dialPhone(activity, url);
        } else if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } else {
            InternalWebViewActivity.openUrl(url, false, activity);
        }
        return true;
    }
}
