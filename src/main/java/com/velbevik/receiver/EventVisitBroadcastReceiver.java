/*
 * Manages visit reminder alarms and turns a fired reminder into a notification. scheduleVisitAlarm
 * packs a reminder id, body text and a view intent into an .action.EVR broadcast from
 * createVisitIntent and hands its PendingIntent to AppUtils.scheduleAlarm. onReceive unpacks those
 * extras into a TripEntryActivity launch intent and posts it on channel ALERT_CHANNEL_1 under the
 * reminder id. scheduleVisitReminders looks up visits that have a start time and a reminder and
 * cancels their alarms.
 */
package com.velbevik.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.util.AppUtils;

import com.bumptech.glide.TravelHelpers;
import com.ceag.app.R;
import com.google.android.gms.maps.model.SharedHelpers;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.sql.SqlFormat;

import app.database.DatabaseHelper2;

public class EventVisitBroadcastReceiver extends BroadcastReceiver {

    public static final int DEFAULT_VALUE = 0;

    /**
     * i serves as the PendingIntent request code and later as the notification id. i2 selects the
     * broadcast through createVisitIntent. j and the constant 2 go to AppUtils.scheduleAlarm
     * unchanged. Calling again with the same i and i2 yields the same PendingIntent with updated
     * extras because of FLAG_UPDATE_CURRENT.
     */
    public static void scheduleVisitAlarm(int i,
                                          int i2,
                                          long j,
                                          String str,
                                          Intent intent,
                                          Context context) {
        Intent createVisitIntent = createVisitIntent(i2, context);
        createVisitIntent.putExtra("BCD_N_1", i);
        createVisitIntent.putExtra("TITLE_KEY", context.getString(R.string.app_icon_name));
        createVisitIntent.putExtra("body_key", str);
        // onReceive reads VOYAGE_ID from this parcelable, so a null view intent leads to no
        // notification.
        createVisitIntent.putExtra("VIEW_INTENT", intent);
        // The fixed 123 only reaches the activity as NOTIFICATION_ID. The notification itself is
        // posted under BCD_N_1.
        createVisitIntent.putExtra("NOTIFICATION_ID", 123);
        AppUtils.scheduleAlarm(2, j,
                PendingIntent.getBroadcast(context, i, createVisitIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT), context);
    }

    public static Intent createVisitIntent(int i, Context context) {
        return TravelHelpers.alarmIntent(i, SharedHelpers.packageAction(
                context, new StringBuilder(), ".action.EVR"),
                EventVisitBroadcastReceiver.class, context);
    }

    /**
     * Cancels rather than schedules. For each visit row with a non-empty start time and reminder,
     * it cancels the alarm whose request code is the visit's z_pk. When i > 0, SqlFormat adds a
     * voyage filter ending in " and ". Otherwise every voyage is included. For example, i = 0 uses
     * createVisitIntent(0) for all rows, while i = -1 rebuilds the intent from each row's
     * zidmtrip.
     */
    public static void scheduleVisitReminders(int i, Context context) {
        try (Cursor rawQuery = DatabaseHelper2.getInstance(context).rawQuery(
                new StringBuilder()
                        .append(
                                " select zvisit.z_pk, zvoyage.zidmtrip from zvoyage  left join zguide on zguide.zguidetype='app'  left join ztrip on zvoyage.zmaintrip=ztrip.zidshare  left JOIN ZVISIT ON ztrip.z_pk=ZVISIT.ztrip  where ")
                        .append(
                                i > 0 ? SqlFormat.formatCondition(i, " zvoyage.zidmtrip= ", " and ") :
                                        "")
                        .append(
                                " " +
                                        "  ifnull(zvisit.zstart_time,'')!=''  and ifnull(zvisit.ZREMINDER,'')!='' ")
                        .toString(),
                null)) {
            Intent createVisitIntent = createVisitIntent(i, context);
            // The cursor may be null. Try-with-resources closes it when it is not, and any query
            // error is swallowed.
            while (rawQuery != null && rawQuery.moveToNext()) {
                // -1 covers every voyage, so each row gets the intent of its own voyage
                if (i == -1) {
                    AppUtils.cancelAlarm(rawQuery.getInt(0), context,
                            createVisitIntent(rawQuery.getInt(1), context));
                } else {
                    AppUtils.cancelAlarm(rawQuery.getInt(0), context, createVisitIntent);
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String createVisitIntent = SharedHelpers.packageAction(context, new StringBuilder(),
                ".action.EVR");
        if (createVisitIntent.equalsIgnoreCase(intent.getAction())) {
            try {
                String str = context.getString(R.string.app_icon_name);
                String stringExtra = intent.getStringExtra("body_key");
                Intent intent2 = new Intent(context, TripEntryActivity.class);
                intent2.putExtra("KEY_MODE", 112564);
                // The reminder id becomes both the notification id and the tap PendingIntent's
                // request code. It is -1 when the extra is missing.
                int intExtra = intent.getIntExtra("BCD_N_1", -1);
                intent2.putExtra("BCD_N_1", intExtra);
                intent2.putExtra("NOTIFICATION_ID", intent.getIntExtra("NOTIFICATION_ID",
                        -1));
                intent2.putExtra("title_key", str);
                intent2.putExtra("body_key", stringExtra);
                // If VIEW_INTENT is absent, reading VOYAGE_ID throws. The catch then drops the
                // broadcast and no notification is posted.
                Intent parcelableExtra = intent.getParcelableExtra("VIEW_INTENT");
                intent2.putExtra("VIEW_INTENT", parcelableExtra);
                intent2.putExtra("VOYAGE_ID",
                        parcelableExtra.getIntExtra("VOYAGE_ID",
                                -1));
                AppUtils.createNotificationChannel(context.getString(R.string.Event), "ALERT_CHANNEL_1", false, context)
                        .notify(intExtra, AppUtils.buildNotification(str, stringExtra, stringExtra,
                                "ALERT_CHANNEL_1", AppUtils.createPendingIntent(intExtra, context,
                                        intent2), context).build());
            } catch (Exception unused) {
            }
        }
    }
}
