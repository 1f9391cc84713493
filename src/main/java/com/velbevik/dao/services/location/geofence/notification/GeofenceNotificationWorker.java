package com.velbevik.dao.services.location.geofence.notification;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;

import com.ceag.app.R;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.workers.BaseWorker;

import app.util.AppUtils;

/**
 * Shows the notifications stored for the geofences the user just entered. Each geofence's request
 * id is the sku of its stored notification; a notification is shown once, then marked as fired.
 */
public class GeofenceNotificationWorker extends BaseWorker {

    public GeofenceNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final int getNotificationId() {
        return 5712215;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        String[] requestIds = getInputData().getStringArray("geofenceRequestIdList");
        if (requestIds == null) {
            return ListenableWorker.Result.success();
        }
        Context context = getApplicationContext();
        DatabaseHelper2 database = DatabaseHelper2.getInstance(context);
        for (String sku : requestIds) {
            if (!isRunning()) {
                break;
            }
            if (sku != null) {
                showStoredNotification(sku, database, context);
            }
        }
        return ListenableWorker.Result.success();
    }

    /** Posts the not yet fired notification stored under sku, with the trip it belongs to as its target. */
    public static void showStoredNotification(String sku, DatabaseHelper2 database, Context context) {
        try (Cursor cursor = database.rawQuery(
                " select ZMESSAGE, ZDATA, ZVOYAGEID from ZNOTIFICATION where ZSKU = ? and ifnull(ZFIRED,0) = 0 ",
                new String[]{sku})) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            UserPreferences preferences = UserPreferences.getInstance(context);
            String message = preferences.decode(cursor.getString(0));
            if (AppUtils.isBlank(message)) {
                return;
            }
            int notificationId = sku.hashCode() & 0x7fffffff;
            Intent open = new Intent(context, TripEntryActivity.class);
            open.putExtra("KEY_MODE", 11251125);
            open.putExtra("BCD_N_1", notificationId);
            open.putExtra("BCD_2", message);
            open.putExtra("BCD_N_2", preferences.decode(cursor.getString(1)));
            open.putExtra("VOYAGE_ID", cursor.getInt(2));
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String title = context.getString(R.string.app_icon_name);
            AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_SCHEDULER_1", true, context)
                    .notify(notificationId, AppUtils.buildNotification(title, message, message, "ALERT_SCHEDULER_1",
                            AppUtils.createPendingIntent(notificationId, context, open), context).build());
            ContentValues fired = new ContentValues();
            fired.put("ZFIRED", 1);
            database.update("ZNOTIFICATION", "ZSKU = ?", fired, new String[]{sku});
        } catch (Exception ignored) {
        }
    }
}
