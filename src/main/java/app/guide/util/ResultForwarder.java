package app.guide.util;

import android.net.Uri;

import app.util.AppUtils;

import app.permission.PermissionListener;

import java.util.List;

/**
 * Passes a result on only when it has content. Mode 0 expects a List; any other mode expects a
 * Uri.
 */
public final class ResultForwarder implements PermissionListener {
    public final int mode;
    public final PermissionListener callback;

    public ResultForwarder(PermissionListener callback, int mode) {
        this.mode = mode;this.callback = callback;
    }

    @Override
    public final void onResult(Object value) {
        switch (mode) {
            case 0:
                List list = (List) value;
                // Lists rejected by AppUtils.isEmptyList are dropped without calling back.
                if (!AppUtils.isEmptyList(list)) {
                    callback.onResult(list);
                }
                return;
            default:
                Uri uri = (Uri) value;
                // A null Uri is dropped, so the callback never receives null here.
                if (uri != null) {
                    callback.onResult(uri);
                }
                return;
        }
    }
}
