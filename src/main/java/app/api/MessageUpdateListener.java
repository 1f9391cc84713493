/*
 * Completion callback chained after an upload-status update. Once the preceding Task finishes,
 * with or without success, it writes the thread's last created message. Mode 0, used by
 * UserUploadListener, writes through ChatGroupBase; any other mode, such as 1 from
 * DocumentUploadListener, writes through ChatThread. It then chains a StubDrmHelper built with 7
 * or 5 respectively onto that write.
 */
package app.api;

import app.chat.ChatThread;
import app.chat.ChatGroupBase;
import app.login.StubDrmHelper;
import app.login.StubDrmHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class MessageUpdateListener implements OnCompleteListener {
    public final int mode;
    public final String threadKey;
    public final int tripId;
    public final String messageText;

    public MessageUpdateListener(String threadKey, int tripId, String messageText, int mode) {
        this.mode = mode;
        this.threadKey = threadKey;
        this.tripId = tripId;
        this.messageText = messageText;
    }

    @Override
    public final void onComplete(Task task) {
        // Mode 0 writes through ChatGroupBase. Every other mode value goes to ChatThread.
        switch (this.mode) {
            case 0:
                Task updateTask = ChatGroupBase.updateLastCreatedMessage(this.threadKey, this.tripId, this.messageText);
                updateTask.addOnCompleteListener(new StubDrmHelper(7));
                return;
            default:
                updateTask = ChatThread.updateLastCreatedMessage(this.threadKey, this.tripId, this.messageText);
                updateTask.addOnCompleteListener(new StubDrmHelper(5));
        }
    }
}
