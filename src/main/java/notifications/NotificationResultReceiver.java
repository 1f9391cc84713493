package notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.messages.MessageStore;

/**
 * The last receiver of a stored notification's replay: once the message has gone round the app's
 * receivers, it is removed from the store, so it is replayed once.
 */
public final class NotificationResultReceiver extends BroadcastReceiver {
    /** The message's broadcast mode, as stored with it. */
    public final int mode;
    public final String bundle;
    public final int notificationId;

    public NotificationResultReceiver(int mode, String bundle, int notificationId) {
        this.mode = mode;
        this.bundle = bundle;
        this.notificationId = notificationId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageStore store = new MessageStore(context, "notif");
        try {
            // A message with a bundle is removed with every copy of that bundle, otherwise by its id.
            store.deleteNotification(notificationId, bundle);
        } finally {
            store.close2();
        }
    }
}
