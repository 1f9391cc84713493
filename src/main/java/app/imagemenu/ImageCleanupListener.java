package app.imagemenu;

import android.graphics.Bitmap;

import java.util.Objects;

import loading.LoadListener;
import targets.ImageTarget;
import targets.LoadTarget;

/**
 * Shared as ImageLoader.cancelListener. On success it runs the view's recycle hook, and on failure
 * its cancel hook. Targets other than ImageTarget are ignored.
 */
public final class ImageCleanupListener implements LoadListener {
    @Override
    public final void onResourceReady(Object resource, Object model, LoadTarget target) {
        Bitmap bitmap = (Bitmap) resource;
        Objects.toString(model);
        if (target instanceof ImageTarget) {
            ImageLoader.clearImage(((ImageTarget) target).view);
        }

    }

    @Override
    public final void onLoadFailed(Object model, LoadTarget target) {
        Objects.toString(model);
        if (target instanceof ImageTarget) {
            ImageLoader.cancelImage(((ImageTarget) target).view);
        }
    }
}
