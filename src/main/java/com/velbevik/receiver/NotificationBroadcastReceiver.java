/*
 * Saves notification payloads into a MessageStore named notif and replays them later.
 * sendSaveBroadcast sets has_message_nis and sends .action.save with the original intent wrapped
 * in BCD_51. onReceive then stores that intent's fields, choosing the extra keys by KEY_MODE. On
 * .action.read it walks the stored rows and rebuilds an intent with the same key layout for each.
 * Each rebuilt intent goes out as an ordered broadcast limited to this package, with a
 * NotificationResultReceiver collecting the result.
 */
package com.velbevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.android.gms.maps.model.SharedHelpers;
import com.velbevik.view.BaseInAppActivity;

import app.account.UserPreferences;

import app.messages.MessageStore;

import app.cursor.CursorReader;

import notifications.NotificationResultReceiver;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final int DEFAULT_VALUE = 0;

    /**
     * The flag is written before the broadcast is sent, so it is already true by the time
     * onReceive stores the message.
     */
    public static void sendSaveBroadcast(Intent intent, BaseInAppActivity baseInAppActivity) {
        UserPreferences.getInstance(baseInAppActivity.getApplicationContext())
                .putBooleanPref("has_message_nis", true);
        Intent intent2 = new Intent(baseInAppActivity, NotificationBroadcastReceiver.class);
        intent2.setAction(baseInAppActivity.getPackageName() + ".action.save");
        intent2.putExtra("BCD_51", intent);
        baseInAppActivity.sendBroadcast(intent2);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (SharedHelpers.packageAction(context, new StringBuilder(),
                ".action.save").equalsIgnoreCase(intent.getAction())) {
            // A new store is opened for each broadcast and closed in finally, whether saving
            // succeeds or throws.
            MessageStore messageStore = new MessageStore(context, "notif");
            try {
                Intent intent2 = (Intent) intent.getParcelableExtra("BCD_51");
                int intExtra = intent2.getIntExtra("KEY_MODE", -1);
                // The key pairs here must mirror the read branch, which writes ZTITLE into BCD_4
                // or BCD_2 and ZBUNDLE into BCD_5 or BCD_51. Mode 123128358 reads BCD_4 as an int
                // and stores it as text, for example "-1" when absent. The next three modes read
                // BCD_4 as a string.
                if (intExtra == 123128358) {
                    int intExtra2 = intent2.getIntExtra("BCD_N_1", -1);
                    messageStore.saveMessage("" + intent2.getIntExtra("BCD_4", -1),
                            intExtra2, intent2.getStringExtra("BCD_5"),
                            intent2.getStringExtra("BCD_N_2"), intExtra);
                } else if (intExtra == 123124356 || intExtra == 1231243569 || intExtra == 1231435694) {
                    int intExtra3 = intent2.getIntExtra("BCD_N_1", -1);
                    messageStore.saveMessage(intent2.getStringExtra("BCD_4"),
                            intExtra3, intent2.getStringExtra("BCD_5"),
                            intent2.getStringExtra("BCD_N_2"), intExtra);
                } else {
                    int intExtra4 = intent2.getIntExtra("BCD_N_1", -1);
                    messageStore.saveMessage(intent2.getStringExtra("BCD_2"),
                            intExtra4, intent2.getStringExtra("BCD_51"),
                            intent2.getStringExtra("BCD_N_2"), intExtra);
                }
            } catch (Exception unused) {
            } finally {
                messageStore.close2();
            }
        } else if (SharedHelpers.packageAction(context, new StringBuilder(),
                ".action.read").equalsIgnoreCase(intent.getAction())) {
            MessageStore readStore = new MessageStore(context, "notif");
            try (Cursor query = readStore.queryMessages()) {
                // Each stored row produces one ordered broadcast. KEY_MODE, BCD_N_2 (from
                // ZRAWDATA) and BCD_N_1 (from ZNOTIFICATION_ID) are set for every mode.
                while (query != null && query.moveToNext()) {
                    Intent intent2 = new Intent("ba3.com.example.app");
                    int valueInt = CursorReader.getInt("ZBROADCAST_MODE", query);
                    intent2.putExtra("KEY_MODE", valueInt);
                    String valueString = CursorReader.getString("ZBUNDLE", query);
                    String valueString2 = CursorReader.getString("ZRAWDATA", query);
                    // These modes keep title and bundle under BCD_4/BCD_5
                    if (valueInt == 123124356 || valueInt == 123128358 || valueInt == 1231243569 || valueInt == 1231435694) {
                        intent2.putExtra("BCD_4", CursorReader.getString("ZTITLE", query));
                        intent2.putExtra("BCD_5", valueString);
                    } else {
                        intent2.putExtra("BCD_2", CursorReader.getString("ZTITLE", query));
                        intent2.putExtra("BCD_51", valueString);
                    }
                    intent2.putExtra("BCD_N_2", valueString2);
                    int orDefault = CursorReader.getInt("ZNOTIFICATION_ID", query);
                    intent2.putExtra("BCD_N_1", orDefault);
                    // setPackage restricts delivery of the rebuilt intent to receivers inside this
                    // app.
                    intent2.setPackage(context.getPackageName());
                    // The result receiver runs after all ordered receivers and gets the row's
                    // mode, bundle and notification id.
                    context.sendOrderedBroadcast(intent2, null, new NotificationResultReceiver(valueInt, valueString, orDefault), null, 0, null, null);
                }
            } catch (Exception unused) {
            } finally {
                readStore.close2();
            }
        }
    }
}
