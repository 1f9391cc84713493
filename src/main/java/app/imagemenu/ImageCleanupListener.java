/*
 * Glide listener that ImageLoader shares across main requests: on success it tells the view's
 * image callback the image was recycled, and on failure it cancels that callback's load.
 */
package app.imagemenu;

import android.graphics.drawable.Drawable;

import java.util.Objects;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public final class ImageCleanupListener implements RequestListener<Drawable> {
    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = resource;
        Objects.toString(model);
        if (target instanceof ImageViewTarget) {
            ImageLoader.clearImage(((ImageViewTarget<Drawable>) target).getView());
        }
        // Returning false leaves Glide to put the image into the view itself.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Objects.toString(model);
        if (target instanceof ImageViewTarget) {
            ImageLoader.cancelImage(((ImageViewTarget<Drawable>) target).getView());
        }
        // Returning false lets Glide go on to any error request that loadGlide set up.
        return false;
    }
}
