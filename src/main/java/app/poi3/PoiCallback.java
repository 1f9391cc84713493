/*
 * Adapter that PoiBaseFragment creates in three modes: 0 and 1 are result callbacks, and 2 is the
 * insets listener installed in bindViews. The result modes post a MapActionTask with an image Uri
 * and the place's row id, unless the page's place has been cleared.
 */
package app.poi3;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.media.ExecutorHub;
import app.ui.action.MapActionTask;
import app.util.AppUtils;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class PoiCallback implements ActivityResultCallback, OnApplyWindowInsetsListener {
    public final int mode;
    public final PoiBaseFragment fragment;

    public PoiCallback(PoiBaseFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
        PoiBaseFragment fragment;
        fragment = this.fragment;
        // For example, a 63-pixel status bar becomes a 63-pixel top margin on the fake toolbar in
        // both constraint sets.
        fragment.statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        fragment.updateFakeToolbarConstraints();
        // The default handling passes the insets on to the view rather than consuming them here.
        return ViewCompat.onApplyWindowInsets(v, insets);
    }

    @Override
    public void onActivityResult(Object result) {
        Uri imageUri;
        switch (this.mode) {
            case 0:
                ActivityResult activityResult = (ActivityResult) result;
                PoiBaseFragment fragment = this.fragment;
                // -1 is Activity.RESULT_OK, so a cancelled pick, or a page already torn down, does
                // nothing.
                if (activityResult.getResultCode() != -1 || fragment.poi == null) {
                    return;
                }
                // The image Uri comes from AppUtils.getCameraImageUri, not from the result's data.
                imageUri = AppUtils.getCameraImageUri(fragment.getContext());
                int rowId = fragment.poi.rowId;
                Context context = fragment.getContext();
                ExecutorHub.postOnMainThread(new MapActionTask(fragment, context, imageUri, 81, rowId));
                break;
            default:
                // Any mode other than 0 expects result to be a Uri. As in mode 0, a torn-down poi
                // ends here.
                imageUri = (Uri) result;
                PoiBaseFragment fragment2 = this.fragment;
                if (fragment2.poi == null) {
                    return;
                }
                int rowId2 = fragment2.poi.rowId;
                Context context1 = fragment2.getContext();
                ExecutorHub.postOnMainThread(new MapActionTask(fragment2, context1, imageUri, 81, rowId2));
                break;
        }
    }
}
