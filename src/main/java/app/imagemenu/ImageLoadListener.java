/*
 * Glide listener on the fallback request, which fetches an image from the web when the local file
 * fails to load. On success it turns the drawable into a bitmap and tells the view's image
 * callback the image was recycled. It then passes the bitmap and the directory/fileName path to a
 * BoundTask run through ExecutorHub. On failure it cancels the callback's load.
 */
package app.imagemenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.guide.util.AppPaths;
import app.media.ExecutorHub;
import app.util.BoundTask;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Drawable> {
    public final String directory;
    public final String fileName;

    public ImageLoadListener(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The conversion happens before the target check, so it also runs for targets that aren't
        // image views.
        Bitmap bitmap = toBitmap(resource);
        if (target instanceof ImageViewTarget) {
            ImageView imageView = ((ImageViewTarget<Drawable>) target).getView();
            ImageLoader.clearImage(imageView);
            StringBuilder path = new StringBuilder();
            path.append(this.directory).append("/");
            path.append(this.fileName);
            String filePath = path.toString();

            Context context = imageView.getContext();
            // An invalid file name stops here, after the callback has already been told, and no
            // task is submitted.
            if (!AppPaths.isValidFileName(this.fileName)) {
             return false;
            }
            BoundTask task = new BoundTask(this.fileName, context, bitmap, filePath);
            ExecutorHub e = ExecutorHub.getInstance();
            ExecutorHub.submitTask(false, false, e.fixedPoolExecutor, e.mainHandler, task);
        }
        // Returning false still lets Glide display the image.
        return false;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables that have none, and createBitmap rejects sizes
        // below 1, so such a drawable becomes a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are restored after drawing because the same drawable may also be on screen.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

        if (target instanceof ImageViewTarget) {
            ImageLoader.cancelImage(((ImageViewTarget<Drawable>) target).getView());
        }
        return false;
    }
}
