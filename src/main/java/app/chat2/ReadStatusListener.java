/*
 * Success callback that is chained after the wall's last-message update. It carries the user,
 * thread and message ids into ChatThread.updateReadStatus, ignores the success value, and attaches
 * the same failure listener used for the other chat writes.
 */
package app.chat2;

import app.chat.ChatThread;

import com.google.android.gms.tasks.OnSuccessListener;
import com.velbevik.view.ModeDispatcher;

public final class ReadStatusListener implements OnSuccessListener {
    public final boolean isCurrentThread;
    public final String messageId;
    public final String threadId;
    public final int userId;

    public ReadStatusListener(int userId, String threadId, String messageId, boolean isCurrentThread) {
        this.threadId = threadId;
        this.userId = userId;
        this.isCurrentThread = isCurrentThread;
        this.messageId = messageId;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        Void result = (Void) obj;
        ChatThread.updateReadStatus(this.threadId, this.userId, this.isCurrentThread, this.messageId).addOnFailureListener(new ModeDispatcher(17));
    }
}
