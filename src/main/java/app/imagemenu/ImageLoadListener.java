package app.imagemenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.guide.util.AppPaths;
import app.media.ExecutorHub;
import app.util.BoundTask;

import loading.LoadListener;
import targets.ImageTarget;
import targets.LoadTarget;

/**
 * Listener for the remote placeholder request. When the downloaded bitmap arrives, it hands the
 * bitmap to a BoundTask together with the directory/fileName path.
 */
public final class ImageLoadListener implements LoadListener {
    public final String directory;
    public final String fileName;

    public ImageLoadListener(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public final void onResourceReady(Object resource, Object model, LoadTarget target) {
        Bitmap bitmap = (Bitmap) resource;
        if (target instanceof ImageTarget) {
            ImageView imageView = ((ImageTarget) target).view;
            // The recycle hook runs before the name check, so it fires even for names that are
            // rejected.
            ImageLoader.clearImage(imageView);
            StringBuilder path = new StringBuilder();
            path.append(this.directory).append("/");
            path.append(this.fileName);
            String filePath = path.toString();

            Context context = imageView.getContext();
            // No background task is started for a file name that AppPaths rejects.
            if (!AppPaths.isValidFileName(this.fileName)) {
             return;
            }
            BoundTask task = new BoundTask(this.fileName, context, bitmap, filePath);
            ExecutorHub e = ExecutorHub.getInstance();
            // The task runs on the shared fixed pool, with the main handler passed along.
            ExecutorHub.submitTask(false, false, e.fixedPoolExecutor, e.mainHandler, task);
        }
    }

    @Override
    public final void onLoadFailed(Object model, LoadTarget target) {

        if (target instanceof ImageTarget) {
            ImageLoader.cancelImage(((ImageTarget) target).view);
        }
    }
}
