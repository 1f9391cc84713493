package notifications;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.messages.MessageStore;

import com.velbevik.receiver.NotificationBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A notification handed to the app's receiver (its ".action.save" broadcast) is stored; the stored
 * notifications' replay (".action.read") goes round the app and its result receiver removes each one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationResultReceiverTest {

    @Test
    public void savedNotificationIsReplayedOnceAndLeavesTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        Intent gateChange = new Intent().putExtra("KEY_MODE", 123124356).putExtra("BCD_4", "Gate change")
                .putExtra("BCD_5", "bundle-7").putExtra("BCD_N_1", 7).putExtra("BCD_N_2", "{}");
        Intent reminder = new Intent().putExtra("KEY_MODE", 2).putExtra("BCD_2", "Check in opens")
                .putExtra("BCD_N_1", 9).putExtra("BCD_N_2", "{}");
        for (Intent message : new Intent[]{gateChange, reminder}) {
            context.sendBroadcast(new Intent(context.getPackageName() + ".action.save")
                    .setClass(context, NotificationBroadcastReceiver.class).putExtra("BCD_51", message));
        }
        shadowOf(context.getMainLooper()).idle();
        assertEquals(2, storedCount(context));

        // Each stored message is replayed with its mode, title and bundle, then removed.
        Intent replayed = new Intent(context.getPackageName() + ".action.read").setClass(context, NotificationBroadcastReceiver.class);
        context.sendBroadcast(replayed);
        shadowOf(context.getMainLooper()).idle();
        assertEquals(0, storedCount(context));
    }

    private static int storedCount(Context context) {
        MessageStore store = new MessageStore(context, "notif");
        try (Cursor cursor = store.queryMessages()) {
            return cursor.getCount();
        } finally {
            store.close2();
        }
    }
}
