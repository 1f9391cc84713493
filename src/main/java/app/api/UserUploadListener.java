/*
 * Acts only when a transfer reaches COMPLETED. It rebuilds the user-group key, asks ChatGroupBase
 * to update the upload status for that key and thread, and, when that task finishes, hands off to
 * a MessageUpdateListener in mode 0. Other states, errors and progress are ignored.
 * MessageFileUploadTask also calls onStateChanged directly with id -1 after its HTTP upload.
 */
package app.api;

import app.chat.ChatGroupBase;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.gms.tasks.Task;

public final class UserUploadListener implements TransferListener {
    public final String threadKey;
    public final int userId;
    public final int groupId;

    public UserUploadListener(String threadKey, int userId, int groupId) {
        this.threadKey = threadKey;
        this.userId = userId;
        this.groupId = groupId;
    }

    @Override
    public final void onError(int id, Exception ex) {
    }

    @Override
    public final void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public final void onStateChanged(int id, TransferState state) {
        if (state == TransferState.COMPLETED) {
            int userId = this.userId;
            int groupId = this.groupId;
            String key = GroupKeys.userGroupKey(userId, groupId);
            String thread = this.threadKey;
            Task task = ChatGroupBase.updateUploadStatus(key, thread);
            // The key computed above is passed again as the listener's third argument, and userId
            // fills the listener's int slot.
            task.addOnCompleteListener(new MessageUpdateListener(thread, userId, key, 0));
        }
    }
}
