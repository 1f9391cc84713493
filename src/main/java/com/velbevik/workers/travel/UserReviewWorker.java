/*
 * Cancels and reschedules one review alarm per run, using request code 124 and an intent built for
 * the voyage. The alarm is set for 19:00 on the later of today and the main trip's first day,
 * moved one day later if that time has already passed. With auto_verify set, the voyage is the
 * main trip, and the run is skipped when the stamp matches the value recorded under 2003 or the
 * trip is locked. Otherwise the voyage is read from the "VOYAGE_ID" input, with -1 when absent.
 */
package com.velbevik.workers.travel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.database.DatabaseHelper2;
import app.util.AppUtils;
import app.util.PrivatePrefs;

import com.bumptech.glide.TripHelper;
import com.velbevik.receiver.UserReviewBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import datetime.DateTimeUtils;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

import androidx.work.ListenableWorker;

/**
 * Schedules the user review alarm broadcast at 19:00.
 */
public class UserReviewWorker extends BaseWorker {


    public UserReviewWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final int getNotificationId() {
        return 145;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        final boolean autoVerify = getInputData().getBoolean("auto_verify", false);
        return scheduleUserReview(autoVerify, this);
    }

    /**
     * Schedules the review alarm for a voyage at 19:00, no earlier than the first date of the
     * range from TripHelper.getMainTripDays.
     */
    public static ListenableWorker.Result scheduleUserReview(boolean autoVerify, BaseWorker worker) {
        final Context context = worker.getApplicationContext();
        final DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);
        final long lastTravelTime = PrivatePrefs.getPrivatePrefs(context).getLongPref(-1L, "lt_time_2001");
        final int voyageId;
        if (autoVerify) {
            if (lastTravelTime != -1L && lastTravelTime == PrivatePrefs.getLastTravelTime(2003, context)) {
                return ListenableWorker.Result.success();
            }
            boolean isLocked = TripHelper.isMainTripLocked(true, databaseHelper);
            if (isLocked) {
                return ListenableWorker.Result.success();
            }
            voyageId = TripHelper.getMainTripId(databaseHelper);
            if (voyageId == -1) {
                return ListenableWorker.Result.success();
            }
        } else {
            final Data data = worker.getInputData();
            voyageId = data.getInt("VOYAGE_ID", -1);
        }

      {
            try {
                // Any alarm already set with the same request code and intent is cancelled before
                // the new one is built.
                AppUtils.cancelAlarm(124, context, UserReviewBroadcastReceiver.createReviewIntent(voyageId, context));


                // FLAG_UPDATE_CURRENT puts the new intent's extras into a matching PendingIntent
                // that already exists.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 124, UserReviewBroadcastReceiver.createReviewIntent(voyageId, context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                LocalDateTime[] range = TripHelper.getMainTripDays(DatabaseHelper2.getInstance(context));
                OffsetDateTime currDateTime = OffsetDateTime.now();
                // Starts from the later of now and range[0], placing that local time in the device
                // time zone.
                // Without a range, the current time is used.
                OffsetDateTime offsetDate = range != null && range[0] != null
                        ? DateTimeUtils.maxDateTime(currDateTime.toLocalDateTime(), range[0]).atZone(ZoneId.systemDefault()).toOffsetDateTime()
                        : currDateTime;
                offsetDate = offsetDate.withHour(19).withMinute(0).withSecond(0).withNano(0);
                OffsetDateTime now = OffsetDateTime.now();
                if (now.isAfter(offsetDate)) {
                    offsetDate = offsetDate.plusDays(1L);
                }

                final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) alarmManager.cancel(pendingIntent);
                // This alarm uses wall-clock epoch milliseconds, unlike the elapsed-realtime
                // triggers in the other travel workers.
                AppUtils.scheduleAlarm(0, offsetDate.toEpochSecond() * 1000L, pendingIntent, context);
            } catch (Exception ignored) {
            }
        }

        // The stamp read at the start is recorded only when the worker was not stopped. An
        // exception from scheduling is swallowed above, so the stamp is still recorded in that
        // case.
        if (worker.isRunning()) {
            PrivatePrefs.setLastTravelTime(2003, lastTravelTime, context);
        }
        return ListenableWorker.Result.success();
    }
}
