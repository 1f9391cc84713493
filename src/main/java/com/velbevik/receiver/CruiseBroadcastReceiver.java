/*
 * Turns two package-scoped broadcasts into "head back" notifications and cancels the alarms that
 * carry them. createCruiseIntent builds the broadcast ending in .action.CR and
 * createCruiseTripIntent the one ending in .action.CR.T. onReceive matches the action and calls
 * the matching notification method. Each method builds a TripEntryActivity launch intent carrying
 * the BCD_51 string and posts it on channel ALERT_SHIP_1 under id 122. The cancel methods remove a
 * per-index preference key and cancel the PendingIntent rebuilt from the same intent builders, so
 * those builders must keep producing the intent that was scheduled.
 */
package com.velbevik.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.account.UserPreferences;
import app.media.BasePlayer;
import app.util.AppUtils;

import com.bumptech.glide.TravelHelpers;
import com.ceag.app.R;
import com.google.android.gms.maps.model.SharedHelpers;
import com.velbevik.view.travel.destination.TripEntryActivity;

public class CruiseBroadcastReceiver extends BroadcastReceiver {

    /**
     * Both notification methods pass this to AppUtils.createPendingIntent, so their tap
     * PendingIntents share one request code.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * str is forwarded unchanged as BCD_51 for the opened activity. Both notification methods post
     * under id 122 on the same channel, so whichever fires second replaces the other if it is
     * still showing.
     */
    public static void showSavedLocationNotification(Context context, String str) {
        String string = context.getString(R.string.app_icon_name);
        String string2 = context.getString(R.string.It_s_time_to_head_back_to_your_saved_location__);

        Intent intent = new Intent(context, TripEntryActivity.class);
        // This KEY_MODE value is the only extra that tells this launch apart from the cruise one,
        // which uses 1122356.
        intent.putExtra("KEY_MODE", 1122357);
        intent.putExtra("BCD_51", str);
        // The fixed id 122 is sent in both BCD_N_1 and NOTIFICATION_ID and matches the id passed
        // to notify below.
        intent.putExtra("BCD_N_1", 122);
        intent.putExtra("NOTIFICATION_ID", 122);
        intent.putExtra("title_key", string);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(335544320);

        PendingIntent createPendingIntent = AppUtils.createPendingIntent(
                DEFAULT_VALUE, context, intent);

        AppUtils.createNotificationChannel(
                context.getString(R.string.Route), "ALERT_SHIP_1", true, context)
                .notify(122, AppUtils.buildNotification(
                        string, string2, string2, "ALERT_SHIP_1", createPendingIntent,
                        context).build());
    }

    public static void showCruiseNotification(Context context, String str) {
        String string = context.getString(R.string.Cruise);
        String string2 = context.getString(R.string.It_s_time_to_head_back_to_your_ship__);

        Intent intent = new Intent(context, TripEntryActivity.class);
        intent.putExtra("KEY_MODE", 1122356);
        intent.putExtra("BCD_51", str);
        intent.putExtra("BCD_N_1", 122);
        intent.putExtra("NOTIFICATION_ID", 122);
        intent.putExtra("title_key", string);
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(335544320);

        PendingIntent createPendingIntent = AppUtils.createPendingIntent(
                DEFAULT_VALUE, context, intent);

        AppUtils.createNotificationChannel(
                context.getString(R.string.Route), "ALERT_SHIP_1", true, context)
                .notify(122, AppUtils.buildNotification(
                        string, string2, string2, "ALERT_SHIP_1", createPendingIntent,
                        context).build());
    }

    /**
     * AlarmManager.cancel matches PendingIntents by request code and intent equality (action,
     * data, component and categories, not extras). Request code 122 and createCruiseIntent(i)
     * therefore have to reproduce what was used when the alarm was set. FLAG_UPDATE_CURRENT
     * creates the PendingIntent if none exists, so a handle is always available for cancel.
     */
    public static void cancelSaveTimeAlarm(int i, Context context) {
        BasePlayer instance = UserPreferences.getInstance(context);
        instance.removeKey("key.SAVE_TIME_" + i);
        PendingIntent intent = PendingIntent.getBroadcast(context,
                122, createCruiseIntent(i, context),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // getSystemService can return null. In that case only the preference key is removed.
        if (alarmManager != null) {
            alarmManager.cancel(intent);
        }
    }

    /**
     * Counterpart of cancelSaveTimeAlarm for the saved-location alarm, built from
     * createCruiseTripIntent. The key differs only by the T_TIME_ infix.
     */
    public static void cancelSaveTimeTimeAlarm(int i, Context context) {
        BasePlayer instance = UserPreferences.getInstance(context);
        instance.removeKey("key.SAVE_TIME_T_TIME_" + i);
        PendingIntent intent = PendingIntent.getBroadcast(context,
                122, createCruiseTripIntent(i, context),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(intent);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any exception while building or posting a notification is swallowed, and the broadcast
        // ends without a notification.
        try {
            // equalsIgnoreCase returns false for a null action, so an intent without an action
            // passes both checks silently.
            String cruisePackageAction = context.getPackageName() + ".action.CR";
            if (cruisePackageAction.equalsIgnoreCase(intent.getAction())) {
                showCruiseNotification(context,
                        intent.getStringExtra("BCD_51"));
                return;
            }
            String cruiseTripPackageAction = context.getPackageName() + ".action.CR.T";
            if (cruiseTripPackageAction.equalsIgnoreCase(intent.getAction())) {
                showSavedLocationNotification(context,
                        intent.getStringExtra("BCD_51"));
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Builds the .action.CR.T broadcast for index i through TravelHelpers.alarmIntent, with this
     * receiver as the target.
     */
    public static Intent createCruiseTripIntent(int i, Context context) {
        return TravelHelpers.alarmIntent(i,
                SharedHelpers.packageAction(context, new StringBuilder(),
                        ".action.CR.T"), CruiseBroadcastReceiver.class,
                context);
    }

    /**
     * Builds the .action.CR broadcast for index i. cancelSaveTimeAlarm relies on it to find the
     * alarm to cancel.
     */
    public static Intent createCruiseIntent(int i, Context context) {
        return TravelHelpers.alarmIntent(i,
                SharedHelpers.packageAction(context, new StringBuilder(),
                        ".action.CR"), CruiseBroadcastReceiver.class,
                context);
    }
}
