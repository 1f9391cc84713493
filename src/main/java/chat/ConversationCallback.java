/*
 * Handles completed tasks and activity results for the conversation dialog, with callbackType
 * choosing the branch. Type 0 follows a message write: on success it passes the new document ID,
 * together with the dialog's userId and threadId, to ChatGroupBase.updateLastCreatedMessage. Any
 * other type scrolls the list to the last item when its task completes. For activity results, type
 * 1 takes the image Uri from AppUtils.getCameraImageUri and any other type uses the Uri it
 * receives; either way a BackgroundTask for the dialog is posted on the main thread.
 */
package chat;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.chat.ChatGroupBase;
import app.util.AppUtils;
import app.media.ExecutorHub;
import app.guide.util.GuideDataUtils;
import com.velbevik.async.BackgroundTask;
import com.velbevik.view.ModeDispatcher;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResult;

public final class ConversationCallback implements OnCompleteListener, ActivityResultCallback {

    public final ConversationDialog owner;
    public final int callbackType;

    public ConversationCallback(ConversationDialog owner, int type) {
        this.callbackType = type;
        this.owner = owner;
    }

    @Override
    public void onComplete(Task task) {
        switch (callbackType) {
            case 0:
                ConversationDialog dialog = owner;
                // The write has already succeeded at this point. The follow-up is skipped when the
                // dialog is gone, because onDestroy sets threadId to null and that null would
                // otherwise be passed on.
                if (task.isSuccessful() && !GuideDataUtils.isFragmentGone(dialog)) {
                    String docId = ((DocumentReference) task.getResult()).getId();
                    Task update = ChatGroupBase.updateLastCreatedMessage(docId, dialog.userId, dialog.threadId);
                    update.addOnSuccessListener(new ModeDispatcher(28));
                }
                break;

            default:
                dialog = owner;
                if (!GuideDataUtils.isFragmentGone(dialog)) {
                    // Selects the last index. With 5 items that is position 4, and an empty
                    // adapter gives -1.
                    dialog.recyclerView.setSelection(dialog.messageAdapter.getItemCount() - 1);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (callbackType) {
            case 1: {
                ActivityResult result = (ActivityResult) obj;
                Fragment fragment = owner;
                // -1 is a successful activity result
                if (result.getResultCode() == -1) {
                    // The result does not carry the image location here, so it is looked up from
                    // the context.
                    Uri uri = AppUtils.getCameraImageUri(fragment.getContext());
                    ExecutorHub.postOnMainThread(new BackgroundTask(fragment, uri, 22));
                }
                return;
            }
            default: {
                Uri uri = (Uri) obj;
                // A null Uri means nothing came back from the launcher, so nothing is posted.
                if (uri == null) {
                    return;
                }
                ConversationDialog dialog = owner;
                ExecutorHub.postOnMainThread(new BackgroundTask(dialog, uri, 22));
                return;
            }
        }
    }
}
