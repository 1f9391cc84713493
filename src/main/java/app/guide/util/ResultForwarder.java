/*
 * Wraps another ActivityResultCallback and passes on only useful results. Mode 0 forwards a List
 * only when AppUtils.isEmptyList says it has items, and any other mode forwards a Uri only when it
 * is not null.
 */
package app.guide.util;

import android.net.Uri;

import app.util.AppUtils;

import androidx.activity.result.ActivityResultCallback;

import java.util.List;

public final class ResultForwarder implements ActivityResultCallback {
    public final int mode;
    public final ActivityResultCallback callback;

    public ResultForwarder(ActivityResultCallback callback, int mode) {
        this.mode = mode;this.callback = callback;
    }

    @Override
    public final void onActivityResult(Object value) {
        switch (mode) {
            case 0:
                List list = (List) value;
                if (!AppUtils.isEmptyList(list)) {
                    // An empty list is dropped, so the wrapped callback never hears of it.
                    callback.onActivityResult(list);
                }
                return;
            default:
                Uri uri = (Uri) value;
                if (uri != null) {
                    callback.onActivityResult(uri);
                }
                return;
        }
    }
}
