/*
 * Handles the result of a Firestore query for a chat thread by either opening the existing
 * conversation or creating a new thread. When the task succeeded with a non-empty snapshot, the
 * conversation dialog is shown for the user's thread key. A failed task or an empty result instead
 * calls ChatThread.createChatThread, giving an OpenChatThreadCallback the activity, task, user and
 * agent flag. Nothing happens when the activity is invalid.
 */
package chatthread;

import androidx.fragment.app.FragmentActivity;

import app.chat.ChatThread;

import chat.ConversationDialog;

import chatflow.OpenChatThreadCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import app.deeplink.GroupSummary;

import app.guide.util.GuideDataUtils;

public final class ChatThreadCompleteListener implements OnCompleteListener {
    public final FragmentActivity activity;
    public final GroupSummary user;
    public final boolean isAgent;
    public final String threadId;
    public final int type;

    public ChatThreadCompleteListener(FragmentActivity activity, GroupSummary user, boolean isAgent, String threadId, int type) {
        this.activity = activity;
        this.user = user;
        this.isAgent = isAgent;
        this.threadId = threadId;
        this.type = type;
    }

    @Override
    public final void onComplete(Task task) {
        String threadId = this.threadId;
        int type = this.type;
        FragmentActivity activity = this.activity;

        // Both outcomes use the activity, either for its fragment manager or inside the callback,
        // so an invalid activity skips all work.
        if (!GuideDataUtils.isActivityInvalid(activity)) {
            try {
                boolean successful = task.isSuccessful();
                GroupSummary user = this.user;
                boolean isAgent = this.isAgent;
                // isSuccessful is tested before getResult, which throws for a failed task; a
                // failure therefore takes the create path instead of reaching the catch.
                if (successful && !((QuerySnapshot) task.getResult()).isEmpty()) {
                    ConversationDialog.showConversation(user.threadKey, isAgent, user.displayName, activity.getSupportFragmentManager());
                } else {
                    // The thread key and the integer type are converted with String.valueOf before
                    // the create call.
                    ChatThread.createChatThread(threadId, String.valueOf(user.threadKey), String.valueOf(type), FirebaseFirestore.getInstance(), new OpenChatThreadCallback(activity, task, user, isAgent));
                }
            } catch (Exception ignored) {
                // Errors are deliberately ignored
            }
        }
    }
}
