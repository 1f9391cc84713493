/*
 * Runs one of three background jobs chosen by type; loadInBackground returns a result that
 * onRelease hands to the matching handler. Type 0 loads a place, the current bounds and optionally
 * the current day's visit place, then publishes them through an ApplicationHolder. Type 1 looks up
 * a place for the trip and selects its map marker. Any other type reads the trip's next
 * notification date and geofence end time and schedules alarms for them. The payload must be the
 * object each branch casts to, and onRelease must receive the result of the same branch.
 */
package schedule;

import app.media.BasePlayer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;

import app.database.DatabaseHelper2;
import app.map.marker.MarkerMapFragment;
import app.model3.Triple;
import app.poi2.ListItem;
import app.poi2.Poi;
import app.poi2.QueryBuilder;
import app.poi2.Trip;
import app.support2.AppUtils2;
import app.util.AppUtils;
import app.support2.TripQueries;
import datetime.DateTimeUtils;
import app.util2.AppHelper;

import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver;

import app.cursor.CursorReader;

import java.time.OffsetDateTime;

public final class NotificationScheduleTask extends BasePlayer {

    /**
     * Passed to every branch. It requests the visit place for type 0, is forwarded as the
     * user-trigger flag for type 1, and otherwise changes the date query and the cancel rule.
     */
    public final boolean includeGeofence;

    public final int tripId;

    public final int type;

    public final Object payload;

    /**
     * Fixes type at 2, so the payload is a Context and the alarm branch runs.
     */
    public NotificationScheduleTask(final int tripId, final Context context, final boolean includeGeofence) {
        super();
        this.type = 2;
        this.includeGeofence = includeGeofence;
        this.tripId = tripId;
        this.payload = context;
    }

    /**
     * The caller must pair type with a matching payload: 0 needs an ApplicationHolder, 1 a
     * MarkerMapFragment and anything else a Context; a mismatch throws ClassCastException at the
     * cast.
     */
    public NotificationScheduleTask(final int tripId, final int type, final Object payload, final boolean includeGeofence) {
        super();
        this.type = type;
        this.payload = payload;
        this.tripId = tripId;
        this.includeGeofence = includeGeofence;
    }

    @Override
    public Object loadInBackground() {
        switch (type) {
            case 0:
                return run((ApplicationHolder) payload, includeGeofence, tripId);
            case 1:
                return run(tripId, (MarkerMapFragment) payload);
            default:
                return run(includeGeofence, tripId, (Context) payload);
        }
    }

    @Override
    public void onRelease(final Object result) {
        switch (type) {
            case 0:
                run(includeGeofence, (Triple) result, (ApplicationHolder) payload);
                break;
            case 1:
                run(includeGeofence, (ListItem) result, (MarkerMapFragment) payload);
                break;
            default:
                run((OffsetDateTime[]) result, (Context) payload, this.tripId, this.includeGeofence);
                break;
        }
    }

    /**
     * Each query is closed by try-with-resources, and any failure leaves its date null. The
     * returned array always has two slots: the next date from buildNextDateQuery and the geofence
     * end found by the second query.
     */
    private static OffsetDateTime[] run(final boolean includeGeofence, final int tripId, final Context context) {
        OffsetDateTime offsetDateTime1;
        OffsetDateTime offsetDateTime2;
        try (final Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery2(QueryBuilder.buildNextDateQuery(tripId, includeGeofence), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                offsetDateTime1 = AppUtils2.epochToUtcDateTime(CursorReader.getLong("nextDate", cursor));
            } else {
                offsetDateTime1 = null;
            }
        } catch (final Exception e) {
            offsetDateTime1 = null;
        }

        // end of the first geofence validity window not followed by another one
        try (final Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery2(""
            + " select mainnotif.ZENDDATEVALIDITY "
            + " from  znotification mainnotif "
            + " where ztype='geofence' "
            + " and mainnotif.zvoyageid=" + tripId
            + " and  ( select subnotif.zsku from   znotification subnotif "
            + " where subnotif.zvoyageid=" + tripId
            + " and subnotif.ztype='geofence' "
            + " and subnotif.zsku!= mainnotif.zsku  "
            + " and abs(strftime('%s',datetime(datetime(mainnotif.ZENDDATEVALIDITY ,'unixepoch') ,'+1 minute' ))) *1000  between subnotif.ZSTARTDATEVALIDITY  and subnotif.ZENDDATEVALIDITY "
            + "limit 1) is null "
            + " order by  mainnotif.ZENDDATEVALIDITY asc  "
            + "limit 1 ", null)) {
            // On a fresh cursor moveToNext lands on the first row, as moveToFirst does above;
            // column 0 is the only selected column.
            if (cursor != null && cursor.moveToNext()) {
                offsetDateTime2 = AppUtils2.epochToUtcDateTime(cursor.getLong(0));
            } else {
                offsetDateTime2 = null;
            }
        } catch (final Exception e) {
            offsetDateTime2 = null;
        }
        return new OffsetDateTime[]{ offsetDateTime1, offsetDateTime2 };
    }

    /**
     * With no next date, pending notifications are cancelled only when geofences are excluded.
     * Otherwise an alarm fires at the next date and, when a geofence end exists, a second alarm
     * with the off action fires at that end.
     */
    private static void run(final OffsetDateTime[] dates, final Context context, final int tripId, final boolean includeGeofence) {

        if (dates != null) {
            final OffsetDateTime offsetDateTime = dates[0];
            if (offsetDateTime == null) {
                if (!includeGeofence) {
                    ScheduleNotificationBroadcastReceiver.cancelScheduledNotifications(tripId, context);
                }
            } else {
                final OffsetDateTime offsetDateTime2 = dates[1];
                final int requestCode = 432908;
                final OffsetDateTime now = OffsetDateTime.now();
                // atZoneSimilarLocal keeps the UTC clock reading and attaches the device's current
                // offset. A next date of 10:00Z on a device at +02:00 becomes 10:00+02:00, so at
                // 09:00+02:00 now, dt is 3,600,000 ms.
                long dt = DateTimeUtils.durationBetween(now, offsetDateTime.atZoneSimilarLocal(now.getOffset()).toOffsetDateTime()).toMillis();
                if (dt < 0) {
                    // A date already in the past still triggers the alarm, five seconds from now.
                    dt = 5000;
                }
                // The fixed request code and FLAG_UPDATE_CURRENT make repeated scheduling reuse
                // the same pending intent for a matching intent, updating its extras.
                final PendingIntent intent = PendingIntent.getBroadcast(context, requestCode, ScheduleNotificationBroadcastReceiver.buildGeofenceIntent(tripId, context), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                // Elapsed-realtime timing keeps the delay unaffected by later wall-clock changes.
                AppUtils.scheduleAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + dt, intent, context);

                if (offsetDateTime2 != null) {
                    final OffsetDateTime now2 = OffsetDateTime.now();
                    long dt2 = DateTimeUtils.durationBetween(now2, offsetDateTime2.atZoneSimilarLocal(now2.getOffset()).toOffsetDateTime()).toMillis();
                    if (dt2 < 0) {
                        // A geofence end already in the past fires one minute from now.
                        dt2 = 60000;
                    }
                    // requestCode + 1 keeps this pending intent separate from the first one.
                    final PendingIntent nextIntent = PendingIntent.getBroadcast(context, requestCode + 1,
                        com.bumptech.glide.TravelHelpers.alarmIntent(-1,
                            com.google.android.gms.maps.model.SharedHelpers.packageAction(context, new StringBuilder(), ".action.SCHEDUL.GEOFENCE.off"),
                            ScheduleNotificationBroadcastReceiver.class, context),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    AppUtils.scheduleAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + dt2, nextIntent, context);
                }
            }
        }

    }

    /**
     * includeGeofence arrives here as isUserTrigger for the marker selection.
     */
    private static void run(final boolean isUserTrigger, final ListItem poi, final MarkerMapFragment fragment) {
        fragment.onMarkerSelected(poi, isUserTrigger);
    }

    private static Object run(final int tripId, final MarkerMapFragment fragment) {
        return TripQueries.findPoi(tripId, fragment.getPreferences(), false);
    }


    /**
     * The flag is ignored; the loaded Triple is published as is.
     */
    private static void run(final boolean isUserTrigger, final Triple result, final ApplicationHolder applicationHolder) {
        applicationHolder.publish(result);
    }

    /**
     * Always loads the place with id and the current bounds. Only when loadVisiting is set does it
     * read the current trip and its visit place for the current day number; otherwise the third
     * slot is null.
     */
    private static Triple run(final ApplicationHolder holder, final boolean loadVisiting, final int id) {
        final Application application = holder.application;
        final DatabaseHelper2 db = DatabaseHelper2.getInstance(application);
        final Poi visitGeofenceItem;
        if (loadVisiting) {
            final Trip trip = Trip.fetchCurrent(false, DatabaseHelper2.getInstance(application));
            visitGeofenceItem = Poi.loadVisitPoi(trip.currentDayNumber, trip.pk, db);
        } else {
            visitGeofenceItem = null;
        }
        return new Triple(Poi.loadPoi(id, db), AppHelper.getCurrentBounds(db), visitGeofenceItem);
    }

}
