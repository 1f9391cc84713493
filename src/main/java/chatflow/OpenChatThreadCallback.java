package chatflow;

import androidx.fragment.app.FragmentActivity;

import app.deeplink.GroupSummary;
import app.guide.util.GuideDataUtils;
import chat.ConversationDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Opens the agent conversation once its thread has been created; query is the search that found
 * none. Nothing opens when the creation failed or the activity is gone.
 */
public final class OpenChatThreadCallback implements OnCompleteListener {
    public final FragmentActivity activity;
    public final Task query;
    public final GroupSummary user;
    public final boolean isAgent;

    public OpenChatThreadCallback(FragmentActivity activity, Task query, GroupSummary user, boolean isAgent) {
        this.activity = activity;
        this.query = query;
        this.user = user;
        this.isAgent = isAgent;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful() && !GuideDataUtils.isActivityInvalid(activity)) {
            ConversationDialog.showConversation(user.threadKey, isAgent, user.displayName, activity.getSupportFragmentManager());
        }
    }
}
