/*
 * Turns a trip's stored schedule-notification rows into saved notification records, and handles
 * the broadcasts that come back from them. Rows are either timed alarms or geofence entries.
 * processScheduleWork reads each row, fills the message placeholders, and works out a time window
 * from the row's object type and trigger. It then saves a record, and for time triggers it arms an
 * elapsed-realtime alarm through scheduleNotificationAlarm; that alarm returns to onReceive as the
 * scheduler action. The cancel and remove helpers rebuild the request codes used when scheduling,
 * and they read stored rows, so they must run before those rows are deleted.
 */
package com.velbevik.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;

import app.util.AppUtils;
import app.util.BoundTask;
import app.util.UserSession;

import com.bumptech.glide.TravelHelpers;
import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.velbevik.view.ModeDispatcher;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.location.ScheduleGeofenceLocationWorker;
import com.zentatec.ngx.SKCoordinate;

import app.poi2.DataSource;
import app.poi2.GuideDao;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import app.media2.GeofenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.support2.AppUtils2;

import app.time.TimeUtils;

import app.database.DatabaseAccessor;
import app.database.GuideDataStore;
import app.database.DatabaseHelper2;

import app.cursor.CursorReader;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;


import app.location.worker.TravelHelper;
import app.media.ExecutorHub;
import app.account.UserPreferences;
import data.notification.NotificationRecord;
import schedule.NotificationScheduleTask;

/**
 * Broadcast receiver plus the static helpers that schedule and clear its alarms and geofences. The
 * receiver keeps no instance state, so shared state lives in the database, in the GeofenceManager
 * flag and in the pending alarms.
 */
public class ScheduleNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final int DEFAULT_VALUE = 0;


    /**
     * Handles the cancel, geofence on/off and scheduled notification actions.
     *
     * @param context
     * @param intent
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {

        // Each action is built from the package through packageAction and compared ignoring case,
        // so senders must use the same suffixes. The first matching branch wins, and an unmatched
        // action does nothing.
        String action_remove = com.google.android.gms.maps.model.SharedHelpers.packageAction(context, new StringBuilder(), ".action.CANCEL_NOTIFICATION");
        if (action_remove.equalsIgnoreCase(intent.getAction())) {
            // -1 is the fallback when the extra is absent, and it is passed to cancelNotification
            // as is.
            final int notificationId = intent.getIntExtra("NOTIFICATION_ID", -1);
            AppUtils.cancelNotification(notificationId, context);

        } else {

            String action_ = com.google.android.gms.maps.model.SharedHelpers.packageAction(context, new StringBuilder(), ".action.SCHEDUL.GEOFENCE");
            if (action_.equalsIgnoreCase(intent.getAction())) {

                int mV = ScheduleGeofenceLocationWorker.INITIAL_VALUE;

                // The stored flag is set first, then the geofence worker is queued as unique work.
                GeofenceManager.setGeofenceEnabled(context, true);
                // With ExistingWorkPolicy.KEEP, a request under the same unique name that is still
                // pending or running is kept and this one is dropped, so repeated broadcasts do
                // not stack workers.
                WorkManager.getInstance(context).enqueueUniqueWork(
                        BaseWorker.createUniqueName(context, ScheduleGeofenceLocationWorker.class," "),
                        ExistingWorkPolicy.KEEP,
                        BaseWorker.buildWorkRequest(

                                1268942,
                                false,
                                ScheduleGeofenceLocationWorker.class,
                                null)
                );


            } else {

                // An alarm with this .off action under request code 432909 is the reset alarm that
                // cancelAllScheduled cancels.
                String action__ = com.google.android.gms.maps.model.SharedHelpers.packageAction(context, new StringBuilder(), ".action.SCHEDUL.GEOFENCE.off");
                if (action__.equalsIgnoreCase(intent.getAction())) {

                    int mV = ScheduleGeofenceLocationWorker.INITIAL_VALUE;
                    GeofenceManager.setGeofenceEnabled(context, false);
                } else {

                    String action = com.google.android.gms.maps.model.SharedHelpers.packageAction(context, new StringBuilder(), ".action.SCHEDULER");

                    if (action.equalsIgnoreCase(intent.getAction())) {

                        // These extras are the ones scheduleNotificationAlarm writes (TITLE_KEY,
                        // body_key, NOTIFICATION_ID, NOTIFICATION_SKU, BCD_N_2); the mixed-case
                        // key names must match exactly on both sides.
                        String title_key = intent.getStringExtra("TITLE_KEY");
                        String body_key = intent.getStringExtra("body_key");
                        // The fallback here is 0, unlike the cancel branch. The id is the positive
                        // hash of the SKU and becomes the notify id, so a later alarm for the same
                        // SKU replaces the notification already shown.
                        final int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                        String online_checking_url_key = intent.getStringExtra("ONLINE_CHECKING_URL");


                        // The tap intent carries the notification id, the body, the optional URL
                        // and the raw payload to TripEntryActivity.
                        Intent mainIntent = new Intent(context, TripEntryActivity.class);
                        mainIntent.putExtra("KEY_MODE", 11251125);

                        mainIntent.putExtra("BCD_N_1", notificationId);
                        mainIntent.putExtra("url_web_view_key", online_checking_url_key);
                        mainIntent.putExtra("BCD_2", body_key);
                        mainIntent.putExtra("is_load_web_view_key",true);

                        // BCD_N_2 is forwarded unchanged, still in the encoded form written by
                        // scheduleNotificationAlarm; the same string is also given to the
                        // background task below.
                        String jsonStringData = intent.getStringExtra("BCD_N_2");
                        mainIntent.putExtra("BCD_N_2", jsonStringData);

                        mainIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a receiver context, not from an activity. CLEAR_TOP reuses a
                        // TripEntryActivity already in the task and closes the activities above
                        // it.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // The channel is created or fetched under ALERT_SCHEDULER_1, and the
                        // notification must use that same channel id. The body is used both as the
                        // text and as the expanded text.
                        AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_SCHEDULER_1",  true,  context)
                                .notify(notificationId, AppUtils.buildNotification(title_key, body_key, body_key, "ALERT_SCHEDULER_1", AppUtils.createPendingIntent(notificationId, context, mainIntent), context).build());

                        final String notification_sku = intent.getStringExtra("NOTIFICATION_SKU");
                        // A blank or absent SKU skips the follow-up task, so only the notification
                        // is shown.
                        if (!AppUtils.isBlank(notification_sku)) {

                            // The task gets the SKU, body and raw payload and is handed to
                            // ExecutorHub together with its single executor and main-thread
                            // handler.
                            final BoundTask task = new BoundTask(
                                    10,
                                    notification_sku, context, body_key, jsonStringData);
                            final ExecutorHub hub = ExecutorHub.getInstance();
                            final Handler handler = hub.mainHandler;
                            ExecutorHub.submitTask(false, false, hub.singleExecutor, handler, task);
                        }
                    }
                }

            }
        }
    }

    /**
     * Posts the notification scheduling task, if location access is available.
     *
     * @param voyageId Voyage ID.
     * @param context  Application context.
     * @param isGeofenceActive passed on to the scheduling task.
     */
    public static void enqueueNotificationTask(final int voyageId, final Context context, final boolean isGeofenceActive) {
        // Returns only when both permission checks fail; one passing check is enough to go on.
        if (!AppUtils.hasFullLocationPermission(context) && !AppUtils.hasFullLocationAccess(context)) {
            //No location permission.
            return;
        }

        // Device location services must also be on; otherwise nothing is posted, and no location
        // task runs until this is called again.
        if (!AppUtils2.isLocationEnabled(context)) {
            return;
        }

        // The task runs on the main thread. processScheduleWork calls this with false after saving
        // at least one geofence record.
        ExecutorHub.postOnMainThread(new NotificationScheduleTask(voyageId, context, isGeofenceActive));
    }


    /**
     * Clear alarms of notification and geofence.
     * @param voyageId Voyage ID
     * @param context Application context.
     */
    public static void cancelScheduledNotifications(final int voyageId, final Context context) {

        //Cancel geofencing alarm.
        AppUtils.cancelAlarm(
                432908,
                context,
                buildGeofenceIntent(voyageId, context));


        //Cancel notification alarm.
        try (Cursor cancelNotificationCursor = GuideDao.queryScheduleNotifications(voyageId, DatabaseHelper2.getInstance(context))) {

            // The geofence alarm above is cancelled under request code 432908 with the intent from
            // buildGeofenceIntent. Each notification alarm is cancelled under the positive hash of
            // its SKU, the same request code processScheduleWork gives scheduleNotificationAlarm.
            // One intent serves every row because only the request code differs between them.
            final Intent notificationIntent = TravelHelpers.alarmIntent(
                    voyageId,
                    context.getPackageName() + ".action.SCHEDULER",
                    ScheduleNotificationBroadcastReceiver.class,
                    context);
            // A null cursor or an empty result cancels nothing. Rows with a blank id are skipped,
            // just as processScheduleWork skips them when scheduling.
            while (cancelNotificationCursor != null && cancelNotificationCursor.moveToNext()) {
                final String id = CursorReader.readString("znotificationid", cancelNotificationCursor);
                if (AppUtils.isBlank(id)) {
                    continue;
                }

                // An exception while reading ends the loop in the catch below; alarms already
                // cancelled stay cancelled and nothing is rethrown.
                AppUtils.cancelAlarm(
                        AppUtils.hashToPositiveInt(id),
                        context,
                        notificationIntent);
            }
        } catch (final Exception e) {
        }
    }


    /**
     * Remove all current scheduled geofences for selected voyage.
     */
    public static void removeVoyageGeofences(final int voyageId, final Context context) {

        // Collects the SKU of every stored notification of the voyage, fired or not, and passes
        // them to removeGeofences as the ids to remove.
        final DatabaseAccessor database = DatabaseHelper2.getInstance(context);
        final ArrayList<String> geofenceRequestIds = new ArrayList<>();

        String query = "select  znotification.zsku as znotification_zsku  from znotification  where  znotification.ZVOYAGEID = ? ";
        // The voyage id is bound as a query argument. If the query fails, the list keeps whatever
        // was read, and removeGeofences still runs with it, possibly empty.
        try (Cursor notificationsCursor = database.rawQuery2(query, new String[]{"" + voyageId})) {
            while (notificationsCursor != null && notificationsCursor.moveToNext()) {
                geofenceRequestIds.add(CursorReader.readString("znotification_zsku", notificationsCursor));
            }
        } catch (Exception e) {
        }

        GeofenceManager.removeGeofences(geofenceRequestIds, context);
    }


    /**
     * Disable all current geofences and alarms, and delete the stored notifications.
     *
     * @param context Application context.
     */
    public static void cancelAllScheduled(final Context context) {

        // Geofences are removed through a PendingIntent to GeofenceBroadcastReceiver with request
        // code 0. PendingIntent matching ignores extras, so MODE does not affect the match, but
        // the component and request code must equal those used when the geofences were added.
        final Context applicationContext = context.getApplicationContext();

        final GeofencingClient mGeofencingClient = LocationServices.getGeofencingClient(context);
        try {
            Intent removeGeofenceIntent = new Intent(applicationContext, GeofenceBroadcastReceiver.class);
            removeGeofenceIntent.putExtra("MODE", 1);

            final PendingIntent removeGeofencePendingIntent = PendingIntent.getBroadcast(
                    applicationContext,
                    0,
                    removeGeofenceIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Removal is asynchronous: the listeners report the outcome later, and the steps below
            // run without waiting for it.
            final Task<Void> task = mGeofencingClient.removeGeofences(removeGeofencePendingIntent);

            task
                    .addOnSuccessListener(new ModeDispatcher(16))
                    .addOnFailureListener(new ModeDispatcher(17));
        } catch (final Exception e) {
        }
        // The flag is cleared whatever the outcome, even when an exception was thrown above.
        GeofenceManager.setGeofenceEnabled(context, false);


        //Cancel refresh current geofencing, after removing current geofencing.
        final Intent refreshIntent = buildGeofenceIntent( - 1, context);
        // The refresh alarm uses voyage id -1 with request code 432908, the code
        // cancelScheduledNotifications uses per voyage. The reset alarm below uses 432909 with the
        // .off action.
        AppUtils.cancelAlarm(
                432908,
                context,
                refreshIntent);

        //Cancel reset geofencing, after removing current geofencing.
        final Intent resetRefreshIntent = TravelHelpers.alarmIntent(
                - 1,
                com.google.android.gms.maps.model.SharedHelpers.packageAction(context, new StringBuilder(), ".action.SCHEDUL.GEOFENCE.off"),
                ScheduleNotificationBroadcastReceiver.class,
                context);
        AppUtils.cancelAlarm(
                432909,
                context,
                resetRefreshIntent);

        // Last, deletes every stored notification, fired ones included, and every schedule
        // relation row, passing no where clause; this runs only after the alarm and geofence
        // steps.
        final DatabaseAccessor database = DatabaseHelper2.getInstance(context);
        database.deleteRows("znotification", null, null);
        database.provider.deleteRows("ZSCHEDULENOTIFICATIONRELATION", null, null);
    }


    /**
     * Schedule notifications for the selected trip.
     *
     * @param voyageId    Voyage ID, or -1 to take it from each row.
     * @param baseWorker  Current executing worker, to find out the status of worker.
     * @param database    Application database.
     */
    public static void processScheduleWork(int voyageId,
                                           final BaseWorker baseWorker,
                                           final DatabaseHelper2 database) {
        // The voyage is marked unscheduled and geofencing is turned off before the loop, so a
        // stopped run leaves it unscheduled. The loop checks isRunning after each moveToNext, so a
        // stopped worker ends before the next row. Any exception from the query or setup ends the
        // whole run in the outer catch.
        try (Cursor cursor = GuideDao.queryScheduleNotifications(voyageId, database)) {
            // The travel type is read once for the requested id, so with -1 every row gets the
            // type looked up for -1, not for its own voyage.
            final int voyageTravelType = TripHelper.getTravelType(voyageId, database);
            TripHelper.setScheduled(voyageId, database, false);
            final Context context = database.context;
            GeofenceManager.setGeofenceEnabled(context, false);

            final UserPreferences ap = UserPreferences.getInstance(context);
            final DataSource profile = UserSession.getInstance(context).getProfile(context);

            final int count = cursor != null ? cursor.getCount() : 0;
            boolean locationAlarmGenerated = false;
            // Keeps the caller's id, because voyageId is overwritten per row when the caller
            // passed -1.
            final int requestedVoyageId = voyageId;

            while (cursor != null && cursor.moveToNext() && baseWorker.isRunning()) {

                // Every row value is reset to a sentinel at the top of each pass, so nothing
                // carries over from the previous row.
                OffsetDateTime Z_START_DATE = null;
                OffsetDateTime Z_END_DATE = null;


                String notification_id = null;
                String trigger = null;
                String message = null;
                String object = null;
                String status = null;
                String action = null;
                int distance = -1;
                String unit = null; //days, hours, minutes
                String sendAt = null; //prior, after
                int objectType = -1;
                int relSiteID = -1;

                int transport_id = -1;
                int accommodation_id = -1;
                String guide_sku = "";

                try {
                    notification_id = CursorReader.readString("znotificationid", cursor);
                    trigger = CursorReader.readOptionalString("ZSCHEDULENOTIFICATION_ZTRIGGER", cursor);
                    message = CursorReader.readString("ZSCHEDULENOTIFICATION_ZMESSAGE", cursor);
                    object = CursorReader.readOptionalString("ZSCHEDULENOTIFICATION_ZOBJECT", cursor);
                    status = CursorReader.readString("ZSCHEDULENOTIFICATION_ZOBJECTSTATUS", cursor);
                    CursorReader.readString("ZSCHEDULENOTIFICATION_ZNAME", cursor);
                    action = CursorReader.readOptionalString("ZSCHEDULENOTIFICATION_ZACTION", cursor);
                    objectType = CursorReader.readInt("SCHEDULENOTIFICATION_QUERY_TYPE", cursor);
                    relSiteID = CursorReader.readInt("ZSCHEDULENOTIFICATION_ZGUIDEID", cursor);
                    unit = CursorReader.readOptionalString("ZSCHEDULENOTIFICATION_ZUNIT", cursor);
                    sendAt = CursorReader.readOptionalString("ZSCHEDULENOTIFICATION_ZSENDAT", cursor);
                    distance = CursorReader.readInt("ZSCHEDULENOTIFICATION_ZOFFSET", cursor);


                    // With -1, each row names its own trip in ZVOYAGE_ZIDMTRIP. Rows still at -1,
                    // or without a notification id, are skipped.
                    if (requestedVoyageId == -1) {
                        voyageId = CursorReader.readInt("ZVOYAGE_ZIDMTRIP", cursor);
                    }

                    if (voyageId == -1 || AppUtils.isBlank(notification_id)) {
                        continue;
                    }

                    String message_data;

                    // Types 4 to 7 hold JSON read through getData; the other types hold a
                    // ---###--- separated string.
                    if (objectType == 4 || objectType == 5 || objectType == 6 || objectType == 7) {
                        message_data = CursorReader.getData("ZSCHEDULENOTIFICATION_DATA", cursor, database.context);
                    } else {
                        message_data = CursorReader.readOptionalString("ZSCHEDULENOTIFICATION_DATA", cursor);
                    }

                    // The trip-role start and end serve as fallbacks for the location windows
                    // below when a row has no dates of its own.
                    final OffsetDateTime startUtcDate = TimeUtils.epochToUtcDateTime(CursorReader.readLong("ZTI_TRIPROLE_RELATION_ZSTARTDATE", cursor));
                    final OffsetDateTime endUtcDate = TimeUtils.epochToUtcDateTime(CursorReader.readLong("ZTI_TRIPROLE_RELATION_ZENDDATE", cursor));

                    // Only 4, 5 and 6 count as date ranges: their dates are ISO strings with an
                    // offset. Every other type, including 7, stores a number that is passed to
                    // epochToUtcDateTime.
                    final boolean isDateRange = objectType == 4 || objectType == 5 || objectType == 6;

                    OffsetDateTime[] dateTimes = readDateRange(isDateRange, cursor);
                    Z_START_DATE = dateTimes[0];
                    Z_END_DATE = dateTimes[1];


                    // Trip placeholders are filled first for every type. A null result means a
                    // placeholder in the message had no value, and the row is skipped rather than
                    // shown with the raw key.
                    message = fillTripPlaceholders(
                            message,
                            profile,
                            cursor,
                            context);
                    if (message == null) {
                        continue;
                    }


                    // radius is the type's default in meters, and type 2 data may replace
                    // radiusValue. Each switch path that reaches the trigger handling sets
                    // latitude, longitude and hasOffsetHours.
                    final int radius = radiusForType(objectType);
                    double radiusValue = radius;
                    double latitude;
                    double longitude;
                    boolean hasOffsetHours;
                    switch (objectType) {
                        // Type 1 uses fixed 09:00 to 16:00 clock times and coordinates 0,0.
                        case 1:
                            Z_START_DATE = withTimeOfDay(Z_START_DATE, "09:00");
                            Z_END_DATE = withTimeOfDay(Z_END_DATE, "16:00");
                            latitude = 0.0;
                            longitude = 0.0;
                            hasOffsetHours = false;
                            break;

                        case 2: {

                            // None of the separator's characters is special in a regex outside a
                            // class, so it splits literally. String.split drops trailing empty
                            // fields, so a row whose last fields are empty has fewer than ten
                            // entries and indexing below throws; the catch at the end of the loop
                            // then skips the row.
                            String[] params = message_data.split("---###---");
                            if (params.length < 1) {
                                continue;
                            }

                            message = replaceIfPresent(message,
                                    "[destination]",
                                    params[0]);
                            if (message == null) {
                                continue;
                            }

                            // Field layout used here: 0 destination name, 1 latitude, 2 longitude,
                            // 4 guide SKU, 5 accommodation id, 6 radius, 7 and 8 clock times, 9
                            // site id; field 3 is not read. Missing numbers fall back to -500.0,
                            // -1 or the type radius.
                            latitude = AppUtils.parseDoubleOrDefault(params[1], -500.0);
                            longitude = AppUtils.parseDoubleOrDefault(params[2], -500.0);
                            guide_sku = AppUtils.nullToDefault(params[4], "");
                            accommodation_id = AppUtils.parseIntOrDefault(-1, params[5]);
                            radiusValue = AppUtils.parseDoubleOrDefault(params[6], radiusValue);
                            // A start time in field 7 switches the destination window below to
                            // five hours either side; without it the window runs 24 hours from the
                            // anchor. Default times are 09:00 to 16:00 for time triggers and 00:00
                            // to 23:59 otherwise.
                            hasOffsetHours = !AppUtils.isBlank(params[7]);
                            String onlineStartTime = AppUtils.nullToDefault(params[7], "time".equalsIgnoreCase(trigger) ? "09:00" : "00:00");
                            String onlineEndTime = AppUtils.nullToDefault(params[8], "time".equalsIgnoreCase(trigger) ? "16:00" : "23:59");

                            Z_START_DATE = withTimeOfDay(Z_START_DATE, onlineStartTime);
                            Z_END_DATE = withTimeOfDay(Z_END_DATE, onlineEndTime);

                            // A row tied to a site through ZGUIDEID applies only when field 9
                            // names that site; a relSiteID of 0 or less accepts any. Example:
                            // relSiteID 12 with field 9 "15" is skipped, and with "12" it is kept.
                            final int siteId = AppUtils.parseIntOrMinusOne(params[9]);
                            if (relSiteID > 0 && relSiteID != siteId) {
                                continue;
                            }

                        }
                        break;

                        case 3: {
                            String[] params = message_data.split("---###---");
                            if (params.length < 1) {
                                continue;
                            }


                            // Accommodation fields: 0 id, 1 name, 2 check-in time, 3 check-out
                            // time, 4 and 5 coordinates, 6 cancellation conditions, 7 benefits, 8
                            // offset in hours.
                            message = fillAccommodationPlaceholders(
                                    message,
                                    params);
                            if (message == null) {
                                continue;
                            }

                            accommodation_id = AppUtils.parseIntOrDefault(-1, params[0]);


                            // Check-in and check-out default to 12:00 and 09:00.
                            String checkInLocalTime = AppUtils.nullToDefault(params[2], "12:00");
                            String checkOutLocalTime = AppUtils.nullToDefault(params[3], "09:00");
                            final OffsetDateTime startDate = withTimeOfDay(Z_START_DATE, checkInLocalTime);
                            final OffsetDateTime endDate = withTimeOfDay(Z_END_DATE, checkOutLocalTime);
                            latitude = AppUtils.parseDoubleOrDefault(params[4], -500.0);
                            longitude = AppUtils.parseDoubleOrDefault(params[5], -500.0);
                            String gmtOffset = params[8];
                            // The offset may be fractional hours: "5.5" gives 19800 seconds, that
                            // is +05:30, and "-3" gives -10800. withOffsetSameLocal keeps the
                            // clock time and moves the instant, so a 12:00 check-in stays 12:00 at
                            // the hotel's offset. An offset beyond 18 hours makes ofTotalSeconds
                            // throw, and the row is skipped.
                            final int offsetSeconds = (int) (AppUtils.parseDoubleOrDefault(gmtOffset, 0d) * 3600d);
                            final ZoneOffset targetOffset = ZoneOffset.ofTotalSeconds(offsetSeconds);
                            Z_START_DATE = startDate.withOffsetSameLocal(targetOffset);
                            Z_END_DATE = endDate.withOffsetSameLocal(targetOffset);
                            hasOffsetHours = false;


                            break;
                        }
                        case 4:
                        case 5:
                        case 6:
                        case 7: {

                            final JSONObject data = AppUtils.parseJsonSafe(message_data);

                            // optInt gives 0 when id is missing.
                            transport_id = data.optInt("id");
                            //Skip cancelled transports that are tracked.
                            if (objectType == 4 && data.optBoolean("cancelled") && data.optBoolean("is_tracked")) {
                                continue;
                            }

                            // Placeholders depend on the object name. A null object throws inside
                            // the helper, and the row is skipped.
                            message = replaceTransportPlaceholders(
                                    message,
                                    data,
                                    objectType,
                                    object,
                                    cursor,
                                    context);
                            if (message == null) {
                                continue;
                            }

                            // A missing coordinate comes back as -500.0, which is outside any
                            // latitude, so such rows rely on the specific_location fallback below.
                            final SKCoordinate coordinate = readLocation(object, data);
                            latitude = coordinate.getLatitude();
                            longitude = coordinate.getLongitude();

                            final boolean isShipMode = objectType == 7;

                            // optBoolean is false when the flag is missing, so the default clock
                            // time applies: 09:00 for departure, and 16:00 for arrival, or 18:00
                            // for type 7.
                            if (!data.optBoolean("departure_has_time")) {
                                Z_START_DATE = withTimeOfDay(Z_START_DATE, "09:00");
                            }

                            if (!data.optBoolean("arrival_has_time")) {
                                Z_END_DATE = withTimeOfDay(Z_END_DATE, isShipMode ? "18:00" : "16:00");
                            }
                            hasOffsetHours = false;

                            break;
                        }

                        // Any other type is skipped.
                        default:
                            continue;
                    }

                    // Starts as the device's current time and offset; the time branch may
                    // re-express it at the event's offset.
                    OffsetDateTime currentTime = OffsetDateTime.now();
                    final boolean when_departure_arrival = TRIGGER_SPECIFIC_TIME_INTERVAL.equalsIgnoreCase(trigger);


                    // Only time and location triggers are handled; a row with any other trigger is
                    // skipped.
                    if (!when_departure_arrival) {

                        //Location based notifications are shown through a geofence.
                        if (!"location".equalsIgnoreCase(trigger)) {
                            continue;
                        }

                        // geofenceEnd starts as the trip-role end and is then adjusted by object.
                        // A switch on a null String throws, which drops the row.
                        OffsetDateTime geofenceEnd = endUtcDate;
                        switch (object) {
                            case "accommodation_check_in":
                            case "car_rental_pick-up":
                            case "departure_train_station":
                            // The window is centred on the start: two hours either side when
                            // leaving, five otherwise. Example: a 12:00 start gives 10:00 to 14:00
                            // when leaving and 07:00 to 17:00 otherwise. windowStart is held in a
                            // temporary because geofenceEnd must be computed from the original
                            // start.
                            case "departure_airport": {
                                if (Z_START_DATE == null) {
                                    Z_START_DATE = startUtcDate;
                                }
                                final OffsetDateTime windowStart = Z_START_DATE.minusHours("leaving".equalsIgnoreCase(status) ? 2L : 5L);
                                geofenceEnd = Z_START_DATE.plusHours("leaving".equalsIgnoreCase(status) ? 2L : 5L);
                                Z_START_DATE = windowStart;
                                break;
                            }
                            case "accommodation_check_out":
                            case "car_rental_drop-off":
                            case "arrival_train_station":
                            // Arrival-like objects centre the window on the end date the same way,
                            // falling back to the trip-role end.
                            case "arrival_airport":
                                if (Z_END_DATE == null) {
                                    Z_END_DATE = geofenceEnd;
                                }
                                Z_START_DATE = Z_END_DATE.minusHours("leaving".equalsIgnoreCase(status) ? 2L : 5L);
                                geofenceEnd = Z_END_DATE.plusHours("leaving".equalsIgnoreCase(status) ? 2L : 5L);
                                break;
                            // Leaving anchors on the end date (or trip-role end); otherwise on the
                            // start (or trip-role start). With a field-7 time the window is five
                            // hours either side of the anchor, so 09:00 gives 04:00 to 14:00;
                            // without one it runs from 09:00 to 09:00 the next day.
                            case "destination": {
                                if ("leaving".equalsIgnoreCase(status)) {
                                    Z_START_DATE = Z_END_DATE == null ? geofenceEnd : Z_END_DATE;
                                } else if (Z_START_DATE == null) {
                                    Z_START_DATE = startUtcDate;
                                }
                                final OffsetDateTime windowStart = hasOffsetHours ? Z_START_DATE.minusHours(5L) : Z_START_DATE;
                                geofenceEnd = Z_START_DATE.plusHours(hasOffsetHours ? 5L : 24L);
                                Z_START_DATE = windowStart;
                                break;
                            }
                            // Other objects use their own dates, falling back to the trip-role
                            // start and end.
                            default:
                                if (Z_START_DATE == null) {
                                    Z_START_DATE = startUtcDate;
                                }
                                if (Z_END_DATE != null) {
                                    geofenceEnd = Z_END_DATE;
                                }
                                break;
                        }

                        // Skipped when no start or end could be found.
                        if (Z_START_DATE == null || geofenceEnd == null) {
                            continue;
                        }

                        //Skip geofences whose start and end are both in the past.
                        if (AppUtils2.durationBetween(LocalDateTime.now().atOffset(Z_START_DATE.getOffset()), Z_START_DATE).getSeconds() < 0
                                && AppUtils2.durationBetween(LocalDateTime.now().atOffset(geofenceEnd.getOffset()), geofenceEnd).getSeconds() < 0) {
                            // The device's local clock time is labelled with each date's own
                            // offset before comparing. The row is dropped only when both ends are
                            // past, so a window that is already open is kept.
                            continue;
                        }

                        // The payload is built only once the window is known; coordinates,
                        // message, transition type and radius are added to it below.
                        final JSONObject aditionalDataJson = buildPayload(action, voyageId, voyageTravelType, objectType, guide_sku, transport_id, accommodation_id, cursor);

                        double lat = latitude;
                        double lng = longitude;

                        // Object coordinates are used when valid. Otherwise a specific_location
                        // row may supply them from ZLOCATIONDATA, where optDouble yields NaN for a
                        // missing key. Rows still without valid coordinates are skipped.
                        if (!TravelHelper.isValidLatLng(lat, lng)) {
                            if (OBJECT_SPECIFIC_LOCATION.equalsIgnoreCase(object)) {
                                JSONObject specific_location = AppUtils.parseJsonSafe(CursorReader.readString("ZSCHEDULENOTIFICATION_ZLOCATIONDATA", cursor));
                                lat = specific_location.optDouble("latitude");
                                lng = specific_location.optDouble("longitude");
                            }

                            if (!TravelHelper.isValidLatLng(lat, lng)) {
                                continue;
                            }
                        }


                        aditionalDataJson.put("latitude", lat);
                        aditionalDataJson.put("longitude", lng);
                        aditionalDataJson.put("message", message);

                        // Statuses other than leaving and arriving leave transition_type out of
                        // the payload.
                        if ("leaving".equalsIgnoreCase(status)) {
                            aditionalDataJson.put("transition_type", 2);
                        } else if ("arriving".equalsIgnoreCase(status)) {

                            aditionalDataJson.put("transition_type", 1);
                        }

                        float rds = radius;


                        // Type 2 keeps the radius from field 6 or the default. Other types use the
                        // type default unless a positive distance with km or mi overrides it.
                        // Example: 3 mi gives 3 × 1.609344 × 1000 = 4828.032 m, 2 km gives 2000 m,
                        // and any other unit keeps the default.
                        if (objectType != 2) {
                            if (distance > 0) {
                                // Distance value & unit override the default radius.

                                if ("km".equalsIgnoreCase(unit)) {

                                    rds = (float) (distance * 1000);

                                } else if ("mi".equalsIgnoreCase(unit)) {
                                    rds = (float) (distance * 1.609344 * 1000.0);
                                }

                            }

                        } else {
                            rds = (float) radiusValue;
                        }
                        aditionalDataJson.put("radius", (double) rds);


                        // Geofence rows are only stored, with the window as start and end; no
                        // alarm is set here. The flag below makes the run post the location task
                        // at the end.
                        saveNotification(profile,
                                voyageId,
                                notification_id,
                                message,
                                Z_START_DATE,
                                geofenceEnd,
                                aditionalDataJson,
                                "geofence",
                                ap,
                                context);
                        locationAlarmGenerated = true;


                    } else {

                        //Bring the date to the time of day it should fire in the current time zone.
                        if (objectType == 3) {
                            // Accommodation anchors on the start for starts or check_in, and on
                            // the end otherwise. toLocalDateTime().atOffset keeps the clock time
                            // but takes the device's offset, so a 12:00 check-in fires at 12:00
                            // device time.
                            if ("starts".equalsIgnoreCase(status) || "check_in".equalsIgnoreCase(status)) {
                                Z_START_DATE = Z_START_DATE.toLocalDateTime().atOffset(currentTime.getOffset());
                            } else {
                                Z_START_DATE = Z_END_DATE.toLocalDateTime().atOffset(currentTime.getOffset());
                            }
                        } else if ("starts".equalsIgnoreCase(status) || "departure".equalsIgnoreCase(status)) {
                            if (isDateRange) {
                                currentTime = OffsetDateTime.now().atZoneSameInstant(Z_START_DATE.getOffset()).toOffsetDateTime();
                            } else {
                                Z_START_DATE = Z_START_DATE.toLocalDateTime().atOffset(currentTime.getOffset());
                            }
                        } else {
                            if (isDateRange) {
                                currentTime = OffsetDateTime.now().atZoneSameInstant(Z_END_DATE.getOffset()).toOffsetDateTime();
                                Z_START_DATE = Z_END_DATE;

                            } else {
                                Z_START_DATE = Z_END_DATE.toLocalDateTime().atOffset(currentTime.getOffset());
                            }
                        }

                        // The unit is days, hours, or minutes for anything else, and prior counts
                        // back from the anchor. Example: distance 2, unit hours, prior gives -7200
                        // seconds, so a 15:00 anchor fires at 13:00.
                        final int unitSeconds = "days".equalsIgnoreCase(unit) ? 86400
                                : "hours".equalsIgnoreCase(unit) ? 3600 : 60;
                        final OffsetDateTime triggerDate = Z_START_DATE.plusSeconds(("prior".equalsIgnoreCase(sendAt) ? -distance : distance) * unitSeconds);
                        // A trigger already in the past gives -1 and skips the row before anything
                        // is saved.
                        long triggerTime = toElapsedRealtime(AppUtils2.durationBetween(currentTime, triggerDate).toMillis());
                        if (triggerTime == -1L) {
                            continue;
                        }

                        final JSONObject aditionalDataJson = buildPayload(action, voyageId, voyageTravelType, objectType, guide_sku, transport_id, accommodation_id, cursor);
                        // Types 2 and 7 get a window of five hours either side of the trigger,
                        // other types two hours. Example: a type 3 trigger at 10:00 gives 08:00 to
                        // 12:00.
                        final int hoursAfter = objectType != 2 && objectType != 7 ? 2 : 5;
                        final long hoursBefore = objectType != 2 && objectType != 7 ? -2 : -5;

                        final OffsetDateTime windowStart = triggerDate.plusHours(hoursBefore);
                        final OffsetDateTime windowEnd = triggerDate.plusHours(hoursAfter);

                        // Broadcast receiver will show notification using this data.
                        saveNotification(profile,
                                voyageId,
                                notification_id,
                                message,
                                windowStart,
                                windowEnd,
                                aditionalDataJson,
                                "schedule",
                                ap,
                                context);

                        try {
                            // The request code is the positive hash of the SKU, the same value
                            // cancelScheduledNotifications computes. Rescheduling therefore
                            // replaces the earlier alarm, and cancelling finds it.
                            int requestId = AppUtils.hashToPositiveInt(notification_id);


                            if (!isDateRange) {
                                // Non-range types recompute the trigger from a fresh clock reading
                                // without toElapsedRealtime's negative check;
                                // scheduleNotificationAlarm still drops a negative time.
                                triggerTime = SystemClock.elapsedRealtime() + AppUtils2.durationBetween(currentTime, triggerDate).toMillis();
                            }
                            scheduleNotificationAlarm(message, requestId, notification_id, triggerTime, voyageId, aditionalDataJson, context);
                        } catch (Exception e) {
                        }
                    }

                } catch (Exception e) {
                    // Notifications that can't be read or scheduled are skipped.
                }
            }

            // Runs once after every row has been saved or skipped, whether or not the worker
            // stopped.
            GuideDataStore.getInstance(context).finishBatch();
            if (baseWorker.isRunning()) {
                // Only a run that was not stopped marks the voyage scheduled, using the requested
                // id, which may be -1.
                TripHelper.setScheduled(requestedVoyageId, database, true);
            }

            // The location task is posted once per run, and only when at least one geofence record
            // was saved.
            if (locationAlarmGenerated && baseWorker.isRunning()) {
                //Start location scheduler task.
                enqueueNotificationTask(requestedVoyageId, context, false);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Cancel and delete the not yet fired notifications of a voyage.
     *
     * @param voyageId Voyage ID
     * @param database Application database
     */
    public static void removeVoyageNotifications(final int voyageId, final DatabaseHelper2 database) {

        try {
            final Context context = database.context;
            // Runs before the deletes because removeVoyageGeofences reads the voyage's
            // znotification rows for their SKUs; deleting first would leave it nothing to find.
            cancelScheduledNotifications(voyageId, context);
            removeVoyageGeofences(voyageId, context);

            // Only unfired rows of the current user are deleted, with a null ZFIRED counting as
            // unfired; all relation rows of the voyage go.
            database.deleteRows("znotification",
                    " ifnull(znotification.ZFIRED,0)=0  and znotification.zvoyageid=" + voyageId
                            + " and znotification.zuserid= " + UserSession.getUserId(context),
                    null);

            String whereClause_ = "zvoyageid=" + voyageId;
            database.provider.deleteRows("ZSCHEDULENOTIFICATIONRELATION",
                    whereClause_, null);
        } catch (Exception e) {
        }
    }

    /**
     * @param message     Notification message
     * @param requestId   Alarm request ID.
     * @param notificationIdentifier Notification SKU.
     * @param triggerTime Trigger time for alarm event.
     * @param voyageId    Voyage ID
     * @param data          JSON data.
     * @param context     Application context.
     */
    public static void scheduleNotificationAlarm(final String message,
                                                 final int requestId,
                                                 final String notificationIdentifier,
                                                 final long triggerTime,
                                                 final int voyageId,
                                                 final JSONObject data,
                                                 final Context context) {
        // A negative trigger means the moment is past or invalid, so nothing is scheduled.
        if (triggerTime < 0) {
            return;
        }
        // The intent targets this receiver with the scheduler action, so the last branch of
        // onReceive handles it.
        final Intent notificationIntent = TravelHelpers.alarmIntent(
                voyageId,
                com.google.android.gms.maps.model.SharedHelpers.packageAction(context, new StringBuilder(), ".action.SCHEDULER"),
                ScheduleNotificationBroadcastReceiver.class,
                context);

        notificationIntent.putExtra("TITLE_KEY", context.getString(R.string.app_icon_name));
        notificationIntent.putExtra("body_key", message);
        notificationIntent.putExtra("NOTIFICATION_ID", requestId);
        notificationIntent.putExtra("NOTIFICATION_SKU", notificationIdentifier);

        // The payload is stored encoded, and the receiver forwards it without decoding.
        notificationIntent.putExtra("BCD_N_2", UserPreferences.getInstance(context).encodeString(data.toString()));

        // ELAPSED_REALTIME_WAKEUP reads triggerTime on the SystemClock.elapsedRealtime clock and
        // wakes the device. FLAG_UPDATE_CURRENT with the same request code replaces the extras of
        // an existing pending intent.
        AppUtils.scheduleAlarm(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerTime,
                PendingIntent.getBroadcast(
                        context,
                        requestId,
                        notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT),
                context);
    }


    /**
     * Action names that buildPayload compares; open_app adds no action item.
     */
    private static final String Z_ACTION_APP = "open_app";
    private static final String Z_ACTION_CONTACT = "open_contact";
    private static final String Z_ACTION_DESTINATION = "open_destination";
    private static final String Z_ACTION_SEGMENT = "open_segment";
    private static final String Z_ACTION_SUBJECT = "open_subject";
    private static final String Z_ACTION_WEB_LINK = "open_web_link";
    private static final String Z_ACTION_TOURS_ACTIVITIES = "open_tours_activities";
    /**
     * Value compared ignoring case against a row's trigger; location is the only other value
     * handled.
     */
    private static final String TRIGGER_SPECIFIC_TIME_INTERVAL = "time";
    /**
     * Object name whose coordinates may come from ZLOCATIONDATA when the usual ones are invalid.
     */
    private static final String OBJECT_SPECIFIC_LOCATION = "specific_location";

    /**
     * Default geofence radius in meters by object type: 4 gives 2000, 5 and 6 give 1000, and every
     * other type 500.
     */
    public static int radiusForType(final int type) {
        if (type == 4) {
            return 2000;
        } else if (type != 6 && type != 5) {
            return 500;
        }

        return 1000;
    }

    /**
     * Range rows must hold ISO date-times with an offset; a missing value becomes an empty string,
     * parse throws, and processScheduleWork drops the row. Other rows hold a number: blank or
     * unparsable input becomes -1 before epochToUtcDateTime. For the end date, a failed parse
     * leaves the initial -1.
     */
    public static OffsetDateTime[] readDateRange(final boolean isDateRange,
                                                 final Cursor cursor) {
        OffsetDateTime startDate = null;
        OffsetDateTime endDate = null;
        if (isDateRange) {
            startDate = OffsetDateTime.parse(AppUtils.nullToDefault(CursorReader.readString("ZSCHEDULENOTIFICATION_ZSTART_DATE", cursor), ""), DateTimeFormatter.ISO_DATE_TIME);
            endDate = OffsetDateTime.parse(AppUtils.nullToDefault(CursorReader.readString("ZSCHEDULENOTIFICATION_ZENDDATE", cursor), ""), DateTimeFormatter.ISO_DATE_TIME);
        } else {
            final String startRaw = CursorReader.readString("ZSCHEDULENOTIFICATION_ZSTART_DATE", cursor);
            long startMillis = -1L;
            if (!AppUtils.isBlank(startRaw)) {
                try {
                    startMillis = Long.parseLong(startRaw);
                } catch (Exception e) {
                    startMillis = -1L;
                }
            }
            startDate = TimeUtils.epochToUtcDateTime(startMillis);

            final String endRaw = CursorReader.readString("ZSCHEDULENOTIFICATION_ZENDDATE", cursor);
            long endMillis = -1L;
            if (!AppUtils.isBlank(endRaw)) {
                try {
                    endMillis = Long.parseLong(endRaw);
                } catch (Exception e) {
                }
            }
            endDate = TimeUtils.epochToUtcDateTime(endMillis);
        }
        return new OffsetDateTime[]{startDate, endDate};
    }

    /**
     * Train stations try the transport_departure_airport or transport_arrival_airport object
     * first, then flat lat and lng keys. Airports use only those objects, and car rental uses only
     * flat keys. Missing values and other names give -500.0; a null object throws in the switch.
     */
    public static SKCoordinate readLocation(final String object,
                                        final JSONObject data) {
        final double latitude;
        final double longitude;
        JSONObject location;
        switch (object) {
            case "departure_train_station":
                location = data.optJSONObject("transport_departure_airport");
                latitude = location != null
                        ? location.optDouble("latitude", -500.0)
                        : data.optDouble("departure_lat", -500.0);
                longitude = location != null
                        ? location.optDouble("longitude", -500.0)
                        : data.optDouble("departure_lng", -500.0);
                break;
            case "departure_airport":
                location = data.optJSONObject("transport_departure_airport");
                latitude = location != null
                        ? location.optDouble("latitude", -500.0)
                        : -500.0;
                longitude = location != null
                        ? location.optDouble("longitude", -500.0)
                        : -500.0;
                break;
            case "arrival_airport":
                location = data.optJSONObject("transport_arrival_airport");
                latitude = location != null
                        ? location.optDouble("latitude", -500.0)
                        : -500.0;
                longitude = location != null
                        ? location.optDouble("longitude", -500.0)
                        : -500.0;
                break;
            case "car_rental_drop-off":
                latitude = data.optDouble("arrival_lat", -500.0);
                longitude = data.optDouble("arrival_lng", -500.0);
                break;
            case "car_rental_pick-up":
                latitude = data.optDouble("departure_lat", -500.0);
                longitude = data.optDouble("departure_lng", -500.0);
                break;
            case "arrival_train_station":
                location = data.optJSONObject("transport_arrival_airport");
                latitude = location != null
                        ? location.optDouble("latitude", -500.0)
                        : data.optDouble("arrival_lat", -500.0);
                longitude = location != null
                        ? location.optDouble("longitude", -500.0)
                        : data.optDouble("arrival_lng", -500.0);
                break;
            default:
                latitude = -500.0;
                longitude = -500.0;
                break;
        }
        return new SKCoordinate(latitude, longitude);
    }

    /**
     * Message and payload are stored encoded through encodeString, with the window as start and
     * end; the type is geofence or schedule. profile must not be null, since its id is read.
     */
    public static void saveNotification(DataSource profile, int voyageId, String notificationId, String message, OffsetDateTime startDate, OffsetDateTime endDate, JSONObject additionalDataJson, String notificationType, UserPreferences ap, Context context) {

        NotificationRecord note = new NotificationRecord();
        note.sku = notificationId;
        note.message = ap.encodeString(message);
        note.userId = profile.id;
        note.voyageId = voyageId;
        note.startDate = startDate;
        note.endDate = endDate;
        note.data = ap.encodeString(additionalDataJson.toString());
        note.type = notificationType;
        GuideDataStore.getInstance(context).saveOptionally(note, false);
    }

    /**
     * Field 1 fills both [accommodation_name] and [hotel_name], fields 2 and 3 the times, and
     * fields 6 and 7 conditions and benefits. The first placeholder without a value returns null;
     * values needs at least eight entries or indexing throws.
     */
    public static String fillAccommodationPlaceholders(String message, String[] values) {

        String s = replaceIfPresent(message,
                "[accommodation_name]",
                values[1]);
        if (s == null) {
            return null;
        }

        s = replaceIfPresent(s,
                "[hotel_name]",
                values[1]);
        if (s == null) {
            return null;
        }
        s = replaceIfPresent(s,
                "[check_in_time]",
                AppUtils.nullToDefault(values[2], ""));
        if (s == null) {
            return null;
        }
        s = replaceIfPresent(s,
                "[check_out_time]",
                AppUtils.nullToDefault(values[3], ""));
        if (s == null) {
            return null;
        }
        s = replaceIfPresent(s,
                "[cancellation_conditions]",
                values[6]);
        if (s == null) {
            return null;
        }
        return replaceIfPresent(s,
                "[benefits]",
                values[7]);
    }

    /**
     * Replaces the key in the message; returns null when the message is blank
     * or contains the key but no value is available.
     */
    public static String replaceIfPresent(String message,
                                          String key,
                                          String valueOrNull) {
        // Example: "Hi [first_name]" with "Sam" gives "Hi Sam", with a blank value gives null, and
        // "Hi" is returned unchanged. Every occurrence of the key is replaced.
        if (AppUtils.isBlank(message)) {
            return null;
        }
        if (!message.contains(key)) {
            return message;
        }
        if (AppUtils.isBlank(valueOrNull)) {
            return null;
        }
        return message.replace(key, valueOrNull);
    }

    /**
     * Fills account name, then first and last name from profile, then trip name, stopping at the
     * first null. profile must not be null.
     */
    public static String fillTripPlaceholders(String message,
                                              DataSource profile,
                                              Cursor cursor,
                                              Context context) {
        String tmessage = replaceIfPresent(message,
                "[account_name]",
                CursorReader.readString("ZGROUPINFO_ACCOUNT_NAME", cursor));
        if (tmessage == null) {
            return null;
        }
        tmessage = replaceIfPresent(tmessage,
                "[first_name]",
                profile.firstName == null ? null : profile.firstName);
        if (tmessage == null) {
            return null;
        }
        tmessage = replaceIfPresent(tmessage,
                "[last_name]",
                profile.lastName == null ? null : profile.lastName);
        if (tmessage == null) {
            return null;
        }
        tmessage = replaceIfPresent(tmessage,
                "[trip_name]",
                CursorReader.readString("ZVOYAGE_ZNAME", cursor));
        if (tmessage == null) {
            return null;
        }

        return tmessage;
    }

    /**
     * voyage_id and travel_type are always added, and action when not null, since org.json drops a
     * null value. open_segment adds accommodation_id for type 2 and transport_id for types 4 to 7;
     * unknown actions add nothing more. JSONException reaches the caller, which skips the row.
     */
    public static JSONObject buildPayload(String action, int voyageId, int voyageTravelType, int objectType, String guide_sku, int transport_id, int accommodation_id, Cursor cursor) throws JSONException {

        JSONObject aditionalDataJson = new JSONObject();
        aditionalDataJson.put("voyage_id", voyageId);

        aditionalDataJson.put("travel_type", voyageTravelType);
        aditionalDataJson.put("action", action);

        if ("open_ancillary".equals(action)) {
            aditionalDataJson.put("action_item", "mtrip://ancillary/" + CursorReader.readString("ZSCHEDULENOTIFICATION_ZACTIONITEM", cursor));
        } else if (Z_ACTION_APP.equals(action)) {
        } else if (Z_ACTION_CONTACT.equals(action)) {
            aditionalDataJson.put("action_item", "mtrip://contact");
        } else if (Z_ACTION_DESTINATION.equals(action)) {

            aditionalDataJson.put("action_item", "mtrip://guide/" + guide_sku);

        } else if (Z_ACTION_SEGMENT.equals(action)) {

            if (objectType == 2) {
                aditionalDataJson.put("accommodation_id", accommodation_id);
            } else if (objectType == 4 || objectType == 5
                    || objectType == 6 || objectType == 7) {
                aditionalDataJson.put("transport_id", transport_id);
            }

        } else if (Z_ACTION_SUBJECT.equals(action)) {

            aditionalDataJson.put("action_item", "mtrip://subject/" + CursorReader.readString("ZSCHEDULENOTIFICATION_ZACTIONITEM", cursor));
            aditionalDataJson.put("guide_sku", guide_sku);

        } else if (Z_ACTION_TOURS_ACTIVITIES.equals(action)) {
            aditionalDataJson.put("action_item", guide_sku);
        } else if (Z_ACTION_WEB_LINK.equals(action)) {
            aditionalDataJson.put("action_item", CursorReader.readString("ZSCHEDULENOTIFICATION_ZWEBLINK", cursor));
        }
        return aditionalDataJson;
    }

    /**
     * Replaces only hour and minute, keeping date, seconds, nanos and offset; a blank or
     * unparsable time returns target unchanged. Example: 14:37:20 with "09:00" becomes 09:00:20.
     * target must not be null when the time parses.
     */
    public static OffsetDateTime withTimeOfDay(final OffsetDateTime target,
                                               final String clockTime) {
        if (AppUtils.isBlank(clockTime)) {
            return target;
        }
        final LocalTime parsed = AppUtils2.parseLocalTime(clockTime);
        if (parsed == null) {
            return target;
        }
        return target.withHour(parsed.getHour()).withMinute(parsed.getMinute());
    }

    /**
     * Example: at elapsedRealtime 1,000,000 ms, a delay of 60,000 gives 1,060,000, while a delay
     * of -5,000 gives -1. A sum that overflows to a negative value also gives -1.
     */
    public static long toElapsedRealtime(final long delayMillis) {
        final long trigger = SystemClock.elapsedRealtime() + delayMillis;
        if (trigger < 0L || delayMillis < 0L) {
            return -1L;
        }
        return trigger;
    }

    /**
     * Shared by cancelScheduledNotifications and cancelAllScheduled so the geofence alarm intent
     * is built one way; cancelAllScheduled passes -1 for the refresh alarm.
     */
    public static Intent buildGeofenceIntent(final int voyageId,
                                             final Context context) {
        return TravelHelpers.alarmIntent(
                voyageId,
                com.google.android.gms.maps.model.SharedHelpers.packageAction(context, new StringBuilder(), ".action.SCHEDUL.GEOFENCE"),
                ScheduleNotificationBroadcastReceiver.class,
                context);
    }

    /**
     * optString returns an empty string for a missing key, so a message that uses that placeholder
     * returns null. [airport_name] gets a value only for arrival_airport and departure_airport.
     * The last three keys apply only to types 5, 6 and 7, and object must not be null.
     */
    public static String replaceTransportPlaceholders(String message, JSONObject data, int objectType, String object, Cursor cursor, Context context) {
        String message_ = message;
        String arrival_city = data.optString("arrival_city");
        message_ = replaceIfPresent(message_,
                "[arrival_city]",
                arrival_city);

        if (message_ == null) {
            return null;
        }

        String departure_city = data.optString("departure_city");

        message_ = replaceIfPresent(message_,
                "[departure_city]",
                departure_city);
        if (message_ == null) {
            return null;
        }
        String flight_number = data.optString("flight_number");

        message_ = replaceIfPresent(message_,
                "[flight_number]",
                flight_number);
        if (message_ == null) {
            return null;
        }

        // Ticket, baggage, cancellation and benefit values come from the per-user info row, not
        // from the transport JSON.
        JSONObject userInfo = AppUtils.parseJsonSafe(CursorReader.getData("ZTI_USER_INFO_ZDATA", cursor, context));
        String e_ticket = userInfo.optString("e_ticket");

        message_ = replaceIfPresent(message_,
                "[e_ticket]",
                e_ticket);
        if (message_ == null) {
            return null;
        }

        String baggage_allowance = userInfo.optString("baggage_allowance");

        message_ = replaceIfPresent(message_,
                "[baggage_allowance]",
                baggage_allowance);
        if (message_ == null) {
            return null;
        }
        String cancellation_conditions = userInfo.optString("cancellation_conditions");

        message_ = replaceIfPresent(message_,
                "[cancellation_conditions]",
                cancellation_conditions);
        if (message_ == null) {
            return null;
        }
        String benefits = userInfo.optString("benefits");

        message_ = replaceIfPresent(message_,
                "[benefits]",
                benefits);
        if (message_ == null) {
            return null;
        }
        String airline_company = null;
        if (object.equals("arrival_airport")) {
            JSONObject arrival_airport = data.optJSONObject("transport_arrival_airport");
            if (arrival_airport != null) {
                airline_company = arrival_airport.optString("name");
            }
        } else if (object.equals("departure_airport")) {
            JSONObject departure_airport = data.optJSONObject("transport_departure_airport");
            if (departure_airport != null) {
                airline_company = departure_airport.optString("name");
            }
        }

        message_ = replaceIfPresent(message_,
                "[airport_name]",
                airline_company);
        if (message_ == null) {
            return null;
        }

        if (objectType == 5) {
            airline_company = data.optString("airline_company");

            message_ = replaceIfPresent(message_,
                    "[car_rental_company]",
                    airline_company);
            if (message_ == null) {
                return null;
            }
        }

        if (objectType == 6) {
            airline_company = data.optString("transport_number");

            message_ = replaceIfPresent(message_,
                    "[train_number]",
                    airline_company);
            if (message_ == null) {
                return null;
            }
        }

        if (objectType == 7) {

            JSONObject ship = data.optJSONObject("ship");

            // A missing ship object gives null, so a message that uses [cruise_name] returns null.
            airline_company = ship == null ? null : ship.optString("name");
            message_ = replaceIfPresent(message_,
                    "[cruise_name]",
                    airline_company);
            if (message_ == null) {
                return null;
            }
        }


        return message_;
    }


}
