/*
 * Receives activity results for JournalEditNoteDialog and hands the picture on as a BackgroundTask
 * with code 6 posted to the main thread. Kind 0 handles a camera capture: on RESULT_OK it takes
 * the image Uri that AppUtils gives for the fragment's context. Any other kind expects the picked
 * Uri as the result value.
 */
package app.ui;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.velbevik.async.BackgroundTask;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.media.ExecutorHub;
import app.util.AppUtils;

public final class UriResultListener implements ActivityResultCallback {

    public final int kind;
    public final JournalEditNoteDialog fragment;

    public UriResultListener(JournalEditNoteDialog fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object value) {
        switch(kind) {
            case 0: {
                ActivityResult result = (ActivityResult) value;
                Fragment f = fragment;
                // -1 is Activity.RESULT_OK
                if (result.getResultCode() == -1) {
                    // The result's intent data is not read; the Uri comes from AppUtils.
                    Uri picture = AppUtils.getCameraImageUri(f.getContext());
                    ExecutorHub.postOnMainThread(new BackgroundTask(f, picture, 6));
                }
                return;
            }
            default: {
                Uri uri2 = (Uri) value;
                // A null Uri is ignored, so no task is posted.
                if (uri2 == null) {
                    return;
                }
                JournalEditNoteDialog fra = fragment;
                ExecutorHub.postOnMainThread(new BackgroundTask(fra, uri2, 6));
                return;
            }
        }
    }
}
