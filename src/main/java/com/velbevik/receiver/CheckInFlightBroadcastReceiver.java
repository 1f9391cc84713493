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

import app.database.DatabaseHelper2;

/**
 * Tells the user that online check-in for a flight of the trip has opened. FlightAlarmWorker sets
 * one alarm a flight, keyed by the flight's id; reschedule drops those of a voyage before its flights
 * are set again.
 */
public class CheckInFlightBroadcastReceiver extends BroadcastReceiver {

    public static final int DEFAULT_VALUE = 0;

    public static Intent createCheckInIntent(int voyageId, Context context) {
        return TravelHelpers.alarmIntent(voyageId, SharedHelpers.packageAction(context, new StringBuilder(), ".action.CIF"),
                CheckInFlightBroadcastReceiver.class, context);
    }

    /**
     * Sets the alarm of flight flightId at triggerAtSeconds on the elapsed-realtime clock. The
     * flight id is both the request code and the notification id, so setting a flight again replaces
     * its alarm.
     */
    public static void scheduleCheckIn(int flightId, int voyageId, long triggerAtSeconds, String airline,
                                       String departureCity, String arrivalCity, String departure, Context context) {
        Intent intent = createCheckInIntent(voyageId, context);
        intent.putExtra("BCD_N_1", flightId);
        intent.putExtra("VOYAGE_ID", voyageId);
        intent.putExtra("body_key", AppUtils.nullToDefault(airline, "") + " " + AppUtils.nullToDefault(departureCity, "")
                + " - " + AppUtils.nullToDefault(arrivalCity, "") + " " + AppUtils.nullToDefault(departure, ""));
        AppUtils.scheduleAlarm(2, triggerAtSeconds * 1000L,
                PendingIntent.getBroadcast(context, flightId, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT), context);
    }

    /** Cancels the check-in alarm of every flight of the voyage. */
    public static void reschedule(int voyageId, Context context) {
        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery(
                " select ZTI_TRANSPORT.ZID from ZTI_RELATION join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID=ZTI_RELATION.ZTRIPITEMID "
                        + " where ZTI_RELATION.ZVOYAGEID=? and ZTI_TRANSPORT.ztransport_type='Plane' ",
                new String[]{String.valueOf(voyageId)})) {
            Intent intent = createCheckInIntent(voyageId, context);
            while (cursor != null && cursor.moveToNext()) {
                AppUtils.cancelAlarm(cursor.getInt(0), context, intent);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!SharedHelpers.packageAction(context, new StringBuilder(), ".action.CIF").equalsIgnoreCase(intent.getAction())) {
            return;
        }
        try {
            String title = context.getString(R.string.Check_In);
            String body = intent.getStringExtra("body_key");
            int flightId = intent.getIntExtra("BCD_N_1", -1);
            Intent open = new Intent(context, TripEntryActivity.class);
            open.putExtra("VOYAGE_ID", intent.getIntExtra("VOYAGE_ID", -1));
            open.putExtra("title_key", title);
            open.putExtra("body_key", body);
            AppUtils.createNotificationChannel(title, "ALERT_CHANNEL_1", false, context)
                    .notify(flightId, AppUtils.buildNotification(title, body, body, "ALERT_CHANNEL_1",
                            AppUtils.createPendingIntent(flightId, context, open), context).build());
        } catch (Exception ignored) {
        }
    }
}
