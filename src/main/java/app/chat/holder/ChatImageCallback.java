package app.chat.holder;

import android.view.View;

import app.guide.util.AppPaths;
import app.imagemenu.ImageCallback;
import app.media.ExecutorHub;
import app.ui2.DelegatingCallback;
import app.ui3.CallbackDispatcher;

import com.velbevik.view.component.ChatBubbleImageView;

/**
 * The picture of one chat message in its bubble. When the picture can't be shown from the chat
 * folder, a fresh address of it is asked for (ImageMessageLoader: the trip's thread when the
 * message has a trip, else the account's thread) and loaded into the bubble; a second failure
 * leaves the bubble's placeholder (DelegatingCallback kind 20).
 */
public final class ChatImageCallback implements ImageCallback {
    public final int tripId;
    public final String fileName;
    public final String threadId;
    public final String messageKey;
    public final boolean isOwn;
    public final CallbackDispatcher bubble;

    public ChatImageCallback(int tripId, String fileName, String threadId, String messageKey, boolean isOwn, CallbackDispatcher bubble) {
        this.tripId = tripId;
        this.fileName = fileName;
        this.threadId = threadId;
        this.messageKey = messageKey;
        this.isOwn = isOwn;
        this.bubble = bubble;
    }

    @Override
    public void onImageRecycled() {
        ((ChatBubbleImageView) bubble.target).setVisibility(View.VISIBLE);
    }

    /**
     * The view is tagged with the message's key, so a result that arrives after the bubble was
     * bound to another message is dropped.
     */
    @Override
    public boolean cancelLoad() {
        ChatBubbleImageView imageView = (ChatBubbleImageView) bubble.target;
        imageView.setTag(messageKey);
        String path = AppPaths.getInstance(imageView.getContext()).getChatPicById(tripId) + "/" + fileName;
        DelegatingCallback callback = new DelegatingCallback(this, 20);
        ExecutorHub.execute(tripId > -1
                ? new ImageMessageLoader(tripId, threadId, messageKey, bubble, path, messageKey, callback, fileName)
                : new ImageMessageLoader(threadId, messageKey, bubble, path, messageKey, callback, fileName, tripId));
        return false;
    }
}
