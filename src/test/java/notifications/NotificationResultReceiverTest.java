package notifications;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.messages.MessageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A stored notification's replay ends with its result receiver, which removes it from the store. */
@RunWith(RobolectricTestRunner.class)
public class NotificationResultReceiverTest {

    @Test
    public void replayedNotificationLeavesTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        MessageStore store = new MessageStore(context, "notif");
        store.saveMessage("4", 7, "bundle-7", "{}", 123124356);
        store.saveMessage("5", 8, "bundle-8", "{}", 123124356);
        store.saveMessage("6", 9, null, "{}", 2);
        store.close2();

        // The replay hands on the stored bundle and id: a bundle removes its rows, a blank one the id's.
        new NotificationResultReceiver(123124356, "bundle-7", 7).onReceive(context, new Intent());
        new NotificationResultReceiver(2, null, 9).onReceive(context, new Intent());

        MessageStore after = new MessageStore(context, "notif");
        try (Cursor cursor = after.queryMessages()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(8, cursor.getInt(cursor.getColumnIndexOrThrow("ZNOTIFICATION_ID")));
        } finally {
            after.close2();
        }
    }
}
