package app.poi.photo;

import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.github.chrisbanes.photoview.OnViewTapListener;

import app.media.ExecutorHub;
import app.ui.action.MapActionTask;
import app.util.AppUtils;

/**
 * A place's picture viewer's callbacks: a tap on the picture shows or hides its navigation (kind
 * 0); a picture from the camera (1), the gallery (2) or the photo picker (3) is added to the place's
 * pictures (MapActionTask, code 83: after the place's last picture).
 */
public final class PhotoCallback implements OnViewTapListener, ActivityResultCallback {
    public final PoiPhotoFragment fragment;
    public final int kind;

    public PhotoCallback(PoiPhotoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onViewTap() {
        View navigation = fragment.pictureNavigationView;
        if (navigation != null && fragment.pictureNavigator != null && AppUtils.sizeOrZero(fragment.pictureNavigator.items) > 1) {
            navigation.setVisibility(navigation.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(Object result) {
        Uri picture;
        if (kind == 3) {
            picture = (Uri) result;
        } else {
            ActivityResult activityResult = (ActivityResult) result;
            // -1 is Activity.RESULT_OK.
            if (activityResult == null || activityResult.getResultCode() != -1) {
                return;
            }
            picture = kind == 1 ? AppUtils.getCameraImageUri(fragment.getContext())
                    : activityResult.getData() == null ? null : activityResult.getData().getData();
        }
        if (picture == null || fragment.getContext() == null) {
            return;
        }
        ExecutorHub.postOnMainThread(new MapActionTask(fragment, fragment.getContext(), picture, 83, fragment.poiId));
    }
}
