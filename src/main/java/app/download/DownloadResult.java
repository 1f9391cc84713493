package app.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.deeplink.DocumentRequest;
import app.document2.DocumentDialog;
import app.guide.util.AppPaths;

import com.velbevik.view.travel.destination.document.TalbeVoActivity;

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
     * Shows the document: in the app's viewer when it opens there (openInApp), a request's file (a
     * menu entry's or a trip item's) in the document dialog, a list's document at its position on
     * the documents screen with the documents of trip item tripEntryId (-1 for none: the main
     * trip's); else through the other app's intent when there is one, else at its address, where a
     * request, when given, carries the address of a file document.
     */
    public void open(int position, int tripEntryId, boolean isFile, DocumentRequest request, FragmentActivity activity) {
        if (openInApp && request != null) {
            DocumentDialog.showDocument(-1, null, request.title, url, AppPaths.getInstance(activity).getGraphicsDir(),
                    request.fileName, false, false, false, activity.getSupportFragmentManager());
        } else if (openInApp) {
            activity.startActivity(new Intent(activity, TalbeVoActivity.class).putExtra("facebook-session", position)
                    .putExtra("IS_MODE_VISIT", tripEntryId));
        } else if (intent != null) {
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
