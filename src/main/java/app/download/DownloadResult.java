package app.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.deeplink.DocumentRequest;

/**
 * Where a document ended up once fetched, and how to show it: in the app's own viewer, through the
 * intent of another app that can, or else at its address in the browser.
 */
public final class DownloadResult {

    /** The document's local path, or its web address when it could not be fetched. */
    public String url;
    public boolean openInApp;
    public Intent intent;

    /**
     * Shows the document outside the app's viewer: through the other app's intent when there is
     * one, else at its address; a request, when given, carries the address of a file document.
     * tripEntryId is the trip item it belongs to, -1 for none.
     */
    public void open(int position, int tripEntryId, boolean isFile, DocumentRequest request, FragmentActivity activity) {
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            if (request != null && request.url != null) {
                url = request.url;
            }
            openFallback(activity);
        }
    }

    /** Opens the document's address with whatever app the system picks. */
    public void openFallback(Activity activity) {
        if (url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
