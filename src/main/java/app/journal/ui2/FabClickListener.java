/*
 * Serves as the one callback type for the journal fragment's pickers, its pull-to-refresh and its
 * floating action menu, with mKind telling which role an instance plays. Menu clicks start photo
 * capture through SelectionState, album picking, a video-only media picker or the note editor.
 * Picker results come back through onActivityResult and become tasks posted on the main thread. A
 * refresh gesture starts a journal sync. Each instance keeps a reference to the fragment that
 * created it.
 */
package app.journal.ui2;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import picker.SelectionState;

import com.ceag.app.R;

import app.media.ExecutorHub;

import app.imagemenu.FabMenuCallback;

import app.journal.JournalEditNoteDialog;

import java.util.List;

import app.journal.ui.BackgroundTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

import app.task.JournalTask;

public final class FabClickListener implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener, FabMenuCallback {

    /**
     * The fragment passes 0 for the SelectionState camera result, 1 for the album launcher, 2 for
     * the video launcher, 3 for pull-to-refresh and 4 for the fab menu. onActivityResult only
     * tells 0 and 1 apart from everything else.
     */
    public final int mKind;
    public final JournalFragment fragment;

    public FabClickListener(JournalFragment fragment, int mKind) {
        this.mKind = mKind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) { // menu
        JournalFragment fragment = this.fragment;

        // Each action has two clickable views, its title text and its row, so both ids lead to the
        // same branch. A click on any other id does nothing.
        int itemId = view.getId();
        if (itemId == R.id.fabTakePhotoTitleTV || itemId == R.id.fabTakePhotoLL) {
            SelectionState.launchPicker(fragment.dialogHelper, fragment);
        } else if (itemId == R.id.fabFromAlbumTitleTV || itemId == R.id.fabFromAlbumLL) {
            com.bumptech.glide.TripHelper.pickPhoto(fragment.albumLauncher);
        } else if (itemId == R.id.fabTakeVideoTitleTV || itemId == R.id.fabTakeVideoLL) {
            // Video capture goes through the system visual media picker limited to videos. It is
            // launched on cameraLauncher, whose result arrives at the kind-2 instance.
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE).build();
            fragment.cameraLauncher.launch(request);
        } else if (itemId == R.id.fabWriteNoteTitleTV || itemId == R.id.fabWriteNoteLL) {
            JournalEditNoteDialog.show2(fragment.getChildFragmentManager(), null);
        }
    }

    @Override
    public void onRefresh() {
        fragment.syncJournal();
    }

    @Override
    public void onActivityResult(Object o) {
        // The result object's type depends on mKind: an ActivityResult for kind 0, and a list of
        // URIs for the album and video launchers.
        switch (mKind) {
            case 0:
                ActivityResult result = (ActivityResult) o;
                Fragment fragment = this.fragment;

                // -1 is Activity.RESULT_OK, so a cancelled capture posts nothing. The image URI
                // comes from AppUtils rather than from the result intent.
                if (result.getResultCode() == -1) {
                    Uri imageUri = AppUtils.getCameraImageUri(fragment.getContext());
                    ExecutorHub.postOnMainThread(new BackgroundTask(fragment, imageUri, 7));
                }
                break;
            case 1:
                List<Uri> uris = (List<Uri>) o;
                JournalFragment albumFragment = this.fragment;
                // Album picks pass true and video picks pass false; apart from that flag, both
                // post the same task kind 6 with the picked URIs.
                ExecutorHub.postOnMainThread(new JournalTask(albumFragment, true, uris, 6));
                break;
            default:
                List<Uri> uriList = (List<Uri>) o;
                JournalFragment videoFragment = this.fragment;
                ExecutorHub.postOnMainThread(new JournalTask(videoFragment, false, uriList, 6));
                break;
        }
    }
}
