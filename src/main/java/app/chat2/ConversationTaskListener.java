/*
 * Routes Firestore task completions and activity results back to the conversation dialog, using
 * the action code the dialog passed in. After a message is added, it records the new message id as
 * the thread's latest. When the thread id equals the travel id, a read-status write follows
 * through ReadStatusListener. Image results are posted to the main thread as a DispatchTask with
 * code 11 for the fragment.
 */
package app.chat2;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.chat.ChatThread;
import app.media.ExecutorHub;
import app.tasks2.DispatchTask;
import app.util.AppUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.velbevik.view.ModeDispatcher;

import app.guide.util.GuideDataUtils;

/**
 * Handles two kinds of callbacks. onComplete serves action 0 (a sent message) and otherwise
 * selects the last item. onActivityResult serves action 1 (a camera result) and otherwise a picked Uri.
 */
public final class ConversationTaskListener implements OnCompleteListener, ActivityResultCallback {
    public final int action;
    public final ConversationDialogFragment dialog;

    public ConversationTaskListener(ConversationDialogFragment conversationDialogFragment, int action) {
        this.action = action;
        this.dialog = conversationDialogFragment;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.action) {
            case 0:
                ConversationDialogFragment conversationDialogFragment = this.dialog;
                // Nothing happens if the write failed or the dialog is gone, since the fragment
                // fields read below are nulled in onDestroy.
                if (task.isSuccessful() && !GuideDataUtils.isFragmentGone(conversationDialogFragment)) {
                    // The id Firestore generated for the added document identifies the new
                    // message.
                    String id = ((DocumentReference) task.getResult()).getId();
                    // The ids are compared ignoring case, as in the adapter and query setup. Equal
                    // ids take the updateWallLastReadCreatedMessage path, which chains a
                    // read-status write; otherwise only updateLastCreatedMessage runs.
                    boolean equalsIgnoreCase = conversationDialogFragment.travelId.equalsIgnoreCase(conversationDialogFragment.threadId);
                    int userId = conversationDialogFragment.userId;
                    String threadId = conversationDialogFragment.threadId;
                    if (equalsIgnoreCase) {
                        // The read status is written only after the first update succeeds, so the
                        // two writes happen in that order.
                        ChatThread.updateWallLastReadCreatedMessage(id, userId, threadId).addOnFailureListener(new ModeDispatcher(17)).addOnSuccessListener(new ReadStatusListener(userId, threadId, id, equalsIgnoreCase));
                        return;
                    } else {
                        ChatThread.updateLastCreatedMessage(id, userId, threadId).addOnFailureListener(new ModeDispatcher(17));
                        return;
                    }
                }
                return;
            default:
                ConversationDialogFragment conversationDialogFragment2 = this.dialog;
                conversationDialogFragment2.getClass();
                if (!GuideDataUtils.isFragmentGone(conversationDialogFragment2)) {
                    // The last adapter position is selected, so with 20 messages index 19 is
                    // selected.
                    conversationDialogFragment2.recyclerView.setSelection(conversationDialogFragment2.adapter.getItemCount() - 1);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.action) {
            case 1:
                ActivityResult activityResult = (ActivityResult) result;
                Fragment fragment = this.dialog;
                // -1 is the "OK" result code
                if (activityResult.getResultCode() == -1) {
                    // The image Uri comes from AppUtils.getCameraImageUri, not from the result's
                    // data, and is posted to run on the main thread.
                    ExecutorHub.postOnMainThread(new DispatchTask(fragment, AppUtils.getCameraImageUri(fragment.getContext()), 11));
                    return;
                }
                return;
            default:
                Uri uri = (Uri) result;
                // Nothing is posted when no Uri came back.
                if (uri == null) {
                    return;
                }
                ConversationDialogFragment conversationDialogFragment = this.dialog;
                ExecutorHub.postOnMainThread(new DispatchTask(conversationDialogFragment, uri, 11));
                return;
        }
    }
}
