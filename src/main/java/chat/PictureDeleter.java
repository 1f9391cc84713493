/*
 * Deletes a chat message's picture for one of two dialog types, chosen by kind. Kind 0 casts the
 * owner to ConversationDialog and any other value casts it to ConversationDialogFragment, so a
 * kind that does not match the owner fails with ClassCastException. deletePicture removes the
 * picture from the thread data through ChatGroupBase or ChatThread. deleteFromStorage removes the
 * image object itself and reports success as a boolean. Both read threadId from the owner, so it
 * must still be set.
 */
package chat;

import app.chat.ChatGroupBase;
import app.chat.ChatThread;
import app.chat2.ConversationDialogFragment;
import app.model4.ChatMessage;
import app.remote.ImageUrls;
import app.util.S3Uploader;
import app.util.UserSession;
import app.dialogs.CustomDialogFragment;

import com.velbevik.view.ModeDispatcher;

public final class PictureDeleter {

    public final int kind;
    public final CustomDialogFragment owner;

    public PictureDeleter(CustomDialogFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    private void notifyChanged(ChatMessage message) {
    }

    public final void deletePicture(ChatMessage message) {
        switch (kind) {
            case 0:
                ChatGroupBase.deletePicture(((ConversationDialog) owner).threadId, message.key)
                        .addOnCompleteListener(new ModeDispatcher(13));
                return;
            default:
                ChatThread.deletePicture(((ConversationDialogFragment) owner).threadId, message.key)
                        .addOnCompleteListener(new ModeDispatcher(3));
                return;
        }
    }

    public final boolean deleteFromStorage(ChatMessage message) {
        switch (kind) {
            case 0: {
                ConversationDialog dialog = (ConversationDialog) owner;
                // Locale US keeps %d digits ASCII whatever the device locale. For example, user
                // 42, voyageID 7, thread t1 and file a.jpg give
                // user_pictures/42/voyages/7/threads/t1/a.jpg.
                String formattedPath = String.format(ImageUrls.usLocale,
                        "user_pictures/%d/voyages/%d/threads/%s/%s",
                        UserSession.getUserId(dialog.getContext()),
                        message.voyageID,
                        dialog.threadId,
                        message.imageFileName
                );

                boolean success;
                // Any exception from getting the client or from the delete becomes false instead
                // of reaching the caller.
                try {
                    S3Uploader.getS3Client(dialog.getContext())
                            .deleteObject("shard1.cdn.example", formattedPath);
                    success = true;
                } catch (Exception e) {
                    success = false;
                }

                return success;
            }
            default: {
                ConversationDialogFragment fragment = (ConversationDialogFragment) owner;
                // Uses the same key template as kind 0, with the fragment's threadId.
                String formattedPath = String.format(ImageUrls.usLocale,
                        "user_pictures/%d/voyages/%d/threads/%s/%s",
                        UserSession.getUserId(fragment.getContext()),
                        message.position,
                        fragment.threadId,
                        message.imageFileName
                );

                boolean success;
                try {
                    S3Uploader.getS3Client(fragment.getContext())
                            .deleteObject("shard1.cdn.example", formattedPath);
                    success = true;
                } catch (Exception e) {
                    success = false;
                }

                return success;
            }
        }
    }
}
