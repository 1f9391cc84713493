/*
 * Schedules check-in alarms for the main trip's upcoming flights through
 * CheckInFlightBroadcastReceiver.scheduleCheckIn. This happens unless the main trip settings turn
 * online check-in off. Each flight with a start time gets an alarm one minute after its check-in
 * window opens. The window is taken from the flight data, or is 24 hours when there is no data.
 * Auto-verify skips the run in the same way as the other workers, using the value recorded under
 * 2006.
 */
package com.velbevik.workers.travel;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.work.WorkerParameters;

import app.database.DatabaseHelper2;
import app.util.AppUtils;
import app.util.PrivatePrefs;

import com.bumptech.glide.TripHelper;
import com.velbevik.receiver.CheckInFlightBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import datetime.DateTimeUtils;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;

import app.cursor.CursorReader;
import androidx.work.ListenableWorker;

/**
 * Schedule alarm broadcasts for flights check-in time
 */
public class FlightAlarmWorker extends BaseWorker {


    public FlightAlarmWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final int getNotificationId() {
        return 141;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        final boolean autoVerify = getInputData().getBoolean("auto_verify", false);
        return scheduleFlightAlarms(autoVerify, this);
    }

    public static ListenableWorker.Result scheduleFlightAlarms(boolean autoVerify, BaseWorker worker) {
        final Context context = worker.getApplicationContext();
        final long lastTravelTime = PrivatePrefs.getPrivatePrefs(context).getLongPref(-1L, "lt_time_2001");
        if (autoVerify && lastTravelTime != -1L && lastTravelTime == PrivatePrefs.getLastTravelTime(2006, context)) {
            return ListenableWorker.Result.success();
        }

        final DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);
        int defaultValue = CheckInFlightBroadcastReceiver.DEFAULT_VALUE;

        final JSONObject voyageDetails = TripHelper.getMainTripSettings(databaseHelper);
        // Without trip settings, check-in counts as enabled. With settings but no
        // "user_can_online_check_in" key, optBoolean gives false and nothing is scheduled.
        final boolean enablePreCheckIn = voyageDetails != null ? voyageDetails.optBoolean("user_can_online_check_in") : true;
        if (enablePreCheckIn && worker.isRunning()) {

            try (final Cursor c = TripHelper.queryUpcomingFlights(databaseHelper)) {
                while (c != null && c.moveToNext() && worker.isRunning()) {
                    final String aStartTzr = CursorReader.getString("ZTITRA_ZSTARTDATE_TZR", c);
                    if (AppUtils.isBlank(aStartTzr)) {
                        continue;
                    }
                    // OffsetDateTime.parse needs an offset in the text. A parse failure throws to
                    // the outer catch, which ends the whole loop rather than skipping one row.
                    Duration durationUntil = DateTimeUtils.durationUntil(OffsetDateTime.parse(aStartTzr, DateTimeFormatter.ISO_DATE_TIME));

                    String aData = CursorReader.getData("ZTITRA_ZDATA", c, databaseHelper.appContext);

                    int preCheckInHours = !AppUtils.isBlank(aData) ? util.AppUtils.getPreCheckInTime(AppUtils.parseJsonSafe(aData)) : 24;
                    // Flights that have already departed are skipped.
                    if (durationUntil.getSeconds() < 1L) {
                        continue;
                    }
                    // For a departure 30 h away (108000 s) with a 24 h window (86400 s), the delay
                    // is 21600 s × 1000 + 60000 = 21,660,000 ms. If the window opened more than a
                    // minute ago, the result is negative and the flight is skipped.
                    long alarmDelay = ((durationUntil.getSeconds() - (preCheckInHours * 3600)) * 1000L) + 60000L;
                    if (alarmDelay < 0L) {
                        continue;
                    }
                    final long timeInMillis = SystemClock.elapsedRealtime() + alarmDelay;

                    // The trigger is passed as elapsed-realtime seconds, not milliseconds.
                    CheckInFlightBroadcastReceiver.scheduleCheckIn(CursorReader.getInt("ZTITRA_ZID", c),
                            CursorReader.getInt("ZVOYAGE_ZIDMTRIP", c),
                            timeInMillis / 1000L,
                            CursorReader.getString("ZTITRA_ZAIRLINE_COMPANY", c),
                            CursorReader.getString("ZTITRA_ZDEPARTURE_CITY", c),
                            CursorReader.getString("ZTITRA_ZARRIVAL_CITY", c),
                            aStartTzr,
                            databaseHelper.appContext
                    );
                }
            } catch (Exception ignored) {

            }
        }
        // The start stamp is recorded only when the worker was not stopped, so a stopped run is
        // retried.
        if (worker.isRunning()) {
            PrivatePrefs.setLastTravelTime(2006, lastTravelTime, context);
        }

        return ListenableWorker.Result.success();
    }
}
