package webdialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ceag.app.R;
import com.velbevik.view.web.InternalWebViewActivity;

/**
 * The internal web screen's buttons: mode 0 shares the page's address, mode 1 copies it to the clipboard,
 * mode 2 opens it in the browser.
 */
public final class InternalClickListener implements View.OnClickListener {
    public final InternalWebViewActivity activity;
    public final int mode;

    public InternalClickListener(InternalWebViewActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        String url = activity.webView != null && activity.webView.getUrl() != null ? activity.webView.getUrl()
                : activity.getIntent().getStringExtra("url_web_view_key");
        if (url == null) {
            return;
        }
        switch (mode) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(intent, null));
                break;
            }
            case 1: {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        }
    }
}
