/*
 * Reacts only to the COMPLETED transfer state. It marks the message's upload status through
 * ChatThread, then hands off to a MessageUpdateListener in mode 1. UploadOrShareTask also calls
 * onStateChanged directly with id -1 after a successful HTTP upload.
 */
package app.api;

import app.chat.ChatThread;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.gms.tasks.Task;

public final class DocumentUploadListener implements TransferListener {
  public final String threadKey;
  public final String messageId;
  public final int userId;

  public DocumentUploadListener(String threadKey, String messageId, int userId) {
    this.threadKey = threadKey;
    this.messageId = messageId;
    this.userId = userId;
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
      String threadId = messageId;
      String threadKey = this.threadKey;
      Task task = ChatThread.updateUploadStatus(threadId, threadKey);
      // OnCompleteListener fires whether the status task succeeds or fails, so the follow-up write
      // runs in both cases.
      task.addOnCompleteListener(new MessageUpdateListener(threadKey, userId, threadId, 1));
    }
  }
}
