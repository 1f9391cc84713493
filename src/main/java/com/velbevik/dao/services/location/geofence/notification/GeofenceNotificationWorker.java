package com.velbevik.dao.services.location.geofence.notification;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.poi2.Poi;

import com.ceag.app.R;
import com.velbevik.view.poi.BrowseResultPoiGeofenceActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.workers.BaseWorker;

import app.util.AppUtils;

/**
 * Shows the notifications of the geofences the user just entered. A geotrigger's fence (MODE 1,
 * GeofenceManager) has the sku of its stored notification as its request id: it is shown once, then
 * marked as fired. A place's fence (GeofenceRegisterTask) has the place's Z_PK: the place is marked
 * notified, joins the geofence list (ZGEOFENCE_POSITION) and a notification names it.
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
        boolean geotrigger = getInputData().getInt("MODE", -1) == 1;
        for (String sku : requestIds) {
            if (!isRunning()) {
                break;
            }
            if (sku != null && geotrigger) {
                showStoredNotification(sku, database, context);
            } else if (sku != null) {
                showPlaceNotification(sku, database, context);
            }
        }
        return ListenableWorker.Result.success();
    }

    /** Marks the place of Z_PK id notified, puts it last in the geofence list and posts a notification naming it, which opens it. */
    public static void showPlaceNotification(String id, DatabaseHelper2 database, Context context) {
        try (Cursor cursor = database.rawQuery(" select ZSUBJECT.ZIDMTRIP, ZSUBJECT.ZTYPE from ZPOI left join ZSUBJECT on ZSUBJECT.ZIDMTRIP=ZPOI.ZSUBJECT "
                + " where ZPOI.Z_PK = CAST(? AS INTEGER) and ifnull(ZPOI.ZGEOFENCE_NOTIFIED,0) = 0 ", new String[]{id})) {
            String name = Poi.queryPoiName(Integer.parseInt(id), database);
            if (cursor == null || !cursor.moveToFirst() || AppUtils.isBlank(name)) {
                return;
            }
            database.execSql("update ZPOI set ZGEOFENCE_NOTIFIED=1, ZGEOFENCE_POSITION=(select ifnull(max(ZGEOFENCE_POSITION),0)+1 from ZPOI)"
                    + " where Z_PK = CAST(? AS INTEGER)", new String[]{id});
            int notificationId = id.hashCode() & 0x7fffffff;
            Intent open = new Intent(context, BrowseResultPoiGeofenceActivity.class);
            open.putExtra("KEY_MODE", 399);
            open.putExtra("_id", Integer.parseInt(id));
            open.putExtra("ZSUBJECT_ZIDMTRIP", cursor.getInt(0));
            open.putExtra("ZSUBJECT_ZTYPE", cursor.getString(1));
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String title = context.getString(R.string.app_icon_name);
            AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_SCHEDULER_1", true, context)
                    .notify(notificationId, AppUtils.buildNotification(title, name, name, "ALERT_SCHEDULER_1",
                            AppUtils.createPendingIntent(notificationId, context, open), context).build());
        } catch (Exception ignored) {
        }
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
