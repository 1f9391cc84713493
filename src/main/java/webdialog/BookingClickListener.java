package webdialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ceag.app.R;
import com.velbevik.view.web.BookingActivity;

/**
 * The booking screen's buttons: mode 0 sends the page by e-mail, mode 1 copies the page's travel
 * information (its title and address) to the clipboard.
 */
public final class BookingClickListener implements View.OnClickListener {
    public final BookingActivity activity;
    public final int mode;

    public BookingClickListener(BookingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView == null) {
            return;
        }
        String title = activity.webView.getTitle() == null ? "" : activity.webView.getTitle();
        String url = activity.webView.getUrl() == null ? "" : activity.webView.getUrl();
        if (mode == 0) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } else {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(title, (title + "\n" + url).trim()));
            Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }
    }
}
