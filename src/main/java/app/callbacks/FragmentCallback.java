package app.callbacks;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import app.launcher.ActivityLauncher;
import app.media.ExecutorHub;
import app.photoviewer.PhotoViewerFragment;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The end of a journal picture's download (kind 11), which writes the picture to the journal's
 * picture folder under its file name: the viewer hides its progress and shows its pictures again.
 */
public final class FragmentCallback implements Callback {
    public final Fragment fragment;
    public final String fileName;
    public final int kind;

    public FragmentCallback(Fragment fragment, String fileName, int kind) {
        this.fragment = fragment;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ExecutorHub.getInstance().mainHandler.post(this::finish);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ExecutorHub.getInstance().mainHandler.post(this::finish);
    }

    private void finish() {
        ActivityLauncher.hideProgress(fragment);
        if (fragment instanceof PhotoViewerFragment && fragment.isAdded()) {
            PhotoViewerFragment viewer = (PhotoViewerFragment) fragment;
            viewer.updatePictures(viewer.getPictureList());
        }
    }
}
