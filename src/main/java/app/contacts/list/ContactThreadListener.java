package app.contacts.list;

import app.chat.ChatThread;
import app.chat2.ConversationDialogFragment;
import app.guide.util.GuideDataUtils;
import app.model4.UserItem;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * The answer to the query for the threads of the contacts list's voyage that the signed-in user
 * and the tapped contact share: the first one found opens; without one (or when the query fails)
 * a thread of the two is created and then opens.
 */
public final class ContactThreadListener implements OnCompleteListener<QuerySnapshot> {
    public final ContactsListDialog dialog;
    public final String uid;
    public final UserItem user;

    public ContactThreadListener(ContactsListDialog dialog, String uid, UserItem user) {
        this.dialog = dialog;
        this.uid = uid;
        this.user = user;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (GuideDataUtils.isFragmentGone(dialog)) {
            return;
        }
        if (task.isSuccessful() && !task.getResult().isEmpty()) {
            open(task.getResult().getDocuments().get(0).getId());
            return;
        }
        ChatThread.createChatThread(uid, user.uid, dialog.filter, FirebaseFirestore.getInstance(), this::onThreadCreated);
    }

    private void onThreadCreated(Task<DocumentReference> task) {
        if (task.isSuccessful() && !GuideDataUtils.isFragmentGone(dialog)) {
            open(task.getResult().getId());
        }
    }

    private void open(String threadId) {
        ConversationDialogFragment.showConversation(threadId, dialog.filter, dialog.getChildFragmentManager());
    }
}
