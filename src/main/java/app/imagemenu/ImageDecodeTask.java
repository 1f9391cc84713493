/*
 * Task for loading a local picture file into an ImageView through Glide. loadInBackground builds a
 * cache signature from the directory, the file name and the modification time. onRelease casts its
 * argument back to that key and starts ImageLoader.loadGlide unless the view's activity is
 * finishing. ImageLoader.loadFile creates the task and submits it through ExecutorHub.
 */
package app.imagemenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import app.media.BasePlayer;

import com.bumptech.glide.signature.ObjectKey;

public final class ImageDecodeTask extends BasePlayer {
    public final Context context;
    public final String directory;
    public final File file;
    public final String fileName;
    public final com.bumptech.glide.Priority requestManager;
    public final String thumbnailUrl;
    public final ImageView imageView;

    public ImageDecodeTask(String directoryPath, String fileName, File file, ImageView imageView, String placeholderUrl, com.bumptech.glide.Priority requestManager, Context context) {
        directory = directoryPath;
        this.fileName = fileName;
        this.file = file;
        this.imageView = imageView;
        thumbnailUrl = placeholderUrl;
        this.requestManager = requestManager;
        this.context = context;
    }

    @Override
    public final Object loadInBackground() {
        StringBuilder path = new StringBuilder();
        path.append(directory).append("/");
        path.append(fileName).append("/");
        // The modification time changes the key whenever the file is rewritten, so Glide doesn't
        // reuse a stale cached image; for a missing file lastModified returns 0, which gives
        // "dir/name/0".
        path.append(file.lastModified());
        return new ObjectKey(path.toString());
    }

    @Override
    public final void onRelease(Object result) {
        ObjectKey key = (ObjectKey) result;
        View view = imageView;
        // Both FragmentActivity and plain Activity hosts are checked; a view with any other kind
        // of context goes straight to loading.
        if (view.getContext() instanceof FragmentActivity
                && ((FragmentActivity) view.getContext()).isFinishing()) {
            return;
        }
        if (view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing()) {
            return;
        }
        ImageLoader.loadGlide(
                fileName,
                thumbnailUrl,
                null,
                file,
                directory,
                requestManager,
                key,
                imageView,
                context
        );
    }
}
