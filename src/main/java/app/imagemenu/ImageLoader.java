/*
 * Static helpers that load local pictures into image views with Glide, falling back to a web URL.
 * Each load entry point resolves a directory and ends in loadFile, which validates the name and
 * submits an ImageDecodeTask. That task calls loadGlide, which builds the request with a
 * file-based cache signature, size limits and listeners. clearImage, cancelImage and resetImage
 * reach the imageCallback of the three callback-carrying view types, and the listeners call them
 * when a request finishes.
 */
package app.imagemenu;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.util.AppUtils;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.velbevik.view.component.ChatBubbleImageView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.ZoomableImageView;

import app.guide.util.AppPaths;
import app.media.ExecutorHub;
import app.remote.ImageUrls;
import app.image.ImageRef;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.io.File;

public abstract class ImageLoader {

    /**
     * One instance serves every request, which works because it keeps no state.
     */
    public static final ImageCleanupListener
        cancelListener = new ImageCleanupListener();

    /**
     * The first matching view type decides: if its callback is null nothing happens, and any other
     * view type is ignored.
     */
    public static void clearImage(ImageView imageView) {
        if (imageView instanceof ImageViewWithCallBack) {
            ImageCallback callback = ((ImageViewWithCallBack) imageView).imageCallback;
            if (callback != null) {
                callback.onImageRecycled();
                return;
            }
        } else if (imageView instanceof ChatBubbleImageView) {
            ImageCallback callback2 = ((ChatBubbleImageView) imageView).imageCallback;
            if (callback2 != null) {
                callback2.onImageRecycled();
                return;
            }
        } else if (imageView instanceof ZoomableImageView) {
            ImageCallback callback3 = ((ZoomableImageView) imageView).imageCallback;
            if (callback3 != null) {
                callback3.onImageRecycled();
                return;
            }
        }
    }

    /**
     * requestManager is a Glide Priority passed straight through to the request. A null view
     * returns at once, and a blank directory or an invalid file name cancels the callback's load
     * instead of loading.
     */
    public static void loadFile(String fileName, String placeholderUrl, String directory, com.bumptech.glide.Priority requestManager, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Any exception while building or submitting the task is caught, and the call returns
        // without loading or cancelling.
        try {
            Context context = imageView.getContext();
            if (AppUtils.isBlank(directory) || !AppPaths.isValidFileName(fileName)) {
                cancelImage(imageView);
                return;
            }
            StringBuilder path = new StringBuilder();
            path.append(directory).append("/").append(fileName);
            File file = new File(path.toString());
            ImageDecodeTask task = new ImageDecodeTask(directory, fileName, file, imageView, placeholderUrl, requestManager, context);
            ExecutorHub e = ExecutorHub.getInstance();
            ExecutorHub.submitTask(false, false, e.fixedPoolExecutor, e.mainHandler, task);
        } catch (Exception e) {

        }
    }

    public static void loadWithFlag(String fileName, boolean isTemp, ImageView view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();

        // isTemp picks the journal picture directory, otherwise the pictures directory; no
        // fallback URL is given, so only the local file can load.
        String directory = isTemp ? AppPaths.getInstance(context).journalPicDir :
                AppPaths.getInstance(context).getPicturesDir();
        loadFile(fileName, null, directory, com.bumptech.glide.Priority.NORMAL, view);
    }

    public static void loadWithDir(String fileName, String placeholderUrl, ImageView view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Same as loadWithFlag with isTemp false, except that a fallback URL is passed.
        loadFile(fileName, placeholderUrl, AppPaths.getInstance(context).getPicturesDir(), com.bumptech.glide.Priority.NORMAL, view);
    }

    public static void loadFromModel(ImageRef imageModel, ImageView view) {
        loadUrl(imageModel.fileName, imageModel.url, imageModel.directory, view);
    }

    public static void loadUrl(String fileName, String placeholderUrl, String directory, ImageView view) {
        loadFile(fileName, placeholderUrl, directory, com.bumptech.glide.Priority.NORMAL, view);
    }

    public static void loadGlide(String fileName, String placeholderUrl, Uri contentUri, File file, String directory, com.bumptech.glide.Priority requestManager, Key loadTarget, ImageView view, Context context) {
        // A null contentUri means the local file's URI is loaded; the signature ties the cache
        // entry to the key that ImageDecodeTask built.
        RequestBuilder<Drawable> builder = com.bumptech.glide.Glide
                .with(view)
                .asDrawable().priority(requestManager).load(contentUri == null ? Uri.fromFile(file) : contentUri).signature(loadTarget);
        // Only a CENTER_INSIDE view gets centerInside; other scale types keep Glide's defaults.
        if (view.getScaleType() != ImageView.ScaleType.CENTER_CROP && view.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            builder = builder.centerInside();
        }
        // If both max dimensions are set (positive and not Integer.MAX_VALUE, ImageView's unset
        // value), they become the override. Otherwise a positive laid-out size is used, so with
        // maxWidth unset a 300×200 view gives override(300, 200). A view that isn't laid out yet
        // gets no override.
        if (view.getMaxWidth() <= 0 || view.getMaxWidth() == Integer.MAX_VALUE ||
                view.getMaxHeight() <= 0 || view.getMaxHeight() == Integer.MAX_VALUE) {
            if (view.getWidth() > 0 && view.getWidth() != Integer.MAX_VALUE
                    && view.getHeight() > 0 && view.getHeight() != Integer.MAX_VALUE) {
                builder = builder.override(view.getWidth(), view.getHeight());
            }
        } else builder = builder.override(view.getMaxWidth(), view.getMaxHeight());

        RequestBuilder<Drawable> builder2;
        // Only a valid web URL gets an error request; without one, a failed local load just runs
        // cancelListener's cancel.
        if (AppUtils.isValidWebUrl(placeholderUrl)) {
            ImageLoadListener imageLoadListener = new ImageLoadListener(directory, fileName);
            RequestBuilder<Drawable> builder3 = builder.listener(cancelListener);
            // Throws with this message when context is null, before the error request is built.
            Preconditions.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the fallback loads at full size with
            // no transformation, and ImageLoadListener hands that bitmap on with directory and
            // fileName.
            builder2 = builder3.error(
                    com.bumptech.glide.Glide.with(context).asDrawable()
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontTransform().load(placeholderUrl).listener(imageLoadListener)
            );
        } else {
            builder2 = builder.listener(cancelListener);
        }

        // The view is made visible before the request starts, so a hidden view shows the result.
        view.setVisibility(View.VISIBLE);
        builder2.into(view);
    }

    /**
     * Same dispatch as clearImage, but it calls cancelLoad and ignores the result.
     */
    public static void cancelImage(ImageView imageView) {
        if (imageView instanceof ImageViewWithCallBack) {
            ImageCallback callback = ((ImageViewWithCallBack) imageView).imageCallback;
            if (callback != null) {
                callback.cancelLoad();
                return;
            }
        } else if (imageView instanceof ChatBubbleImageView) {
            ImageCallback callback2 = ((ChatBubbleImageView) imageView).imageCallback;
            if (callback2 != null) {
                callback2.cancelLoad();
                return;
            }
        } else if (imageView instanceof ZoomableImageView) {
            ImageCallback callback3 = ((ZoomableImageView) imageView).imageCallback;
            if (callback3 != null) {
                callback3.cancelLoad();

            }
        }
    }

    public static void loadWithFallback(String fileName, int imageId, String placeholderUrl, ImageView view) {
        if (view == null) {
            return;
        }
        // Clearing first stops any request still bound to the view before a new one is queued.
        RequestManager glideRequestManager = com.bumptech.glide.Glide.with(view);
        glideRequestManager.clear(view);
        // With no placeholder URL, a positive imageId builds one through ImageUrls; imageId 0
        // falls through to loading only the local pictures file.
        if (AppUtils.isBlank(placeholderUrl)) {
            if (imageId > 0) {
                String url = ImageUrls.getImageUrl(imageId, fileName);
                Context context = view.getContext();
                loadUrl(fileName, url, AppPaths.getInstance(context).getPicturesDir(), view);

            } else {
                loadWithFlag(fileName, false, view);
            }
        } else {
            Context context = view.getContext();
            loadUrl(fileName, placeholderUrl, AppPaths.getInstance(context).getPicturesDir(), view);
        }
    }

    public static void resetImage(ImageView imageView) {
        // Unlike cancelImage, this also clears the view's Glide request before cancelling the
        // callback's load.
        RequestManager glideRequestManager = com.bumptech.glide.Glide.with(imageView);
        glideRequestManager.clear(imageView);
        if (imageView instanceof ImageViewWithCallBack) {
            ImageCallback callback = ((ImageViewWithCallBack) imageView).imageCallback;
            if (callback != null) {
                callback.cancelLoad();
            }
        } else if (imageView instanceof ChatBubbleImageView) {
            ImageCallback callback2 = ((ChatBubbleImageView) imageView).imageCallback;
            if (callback2 != null) {
                callback2.cancelLoad();
            }
        } else if (imageView instanceof ZoomableImageView) {
            ImageCallback callback3 = ((ZoomableImageView) imageView).imageCallback;
            if (callback3 != null) {
                callback3.cancelLoad();
            }
        }
    }
}
