/*
 * Schedules the notifications of one voyage by passing it to
 * ScheduleNotificationBroadcastReceiver.processScheduleWork. With auto_verify set, the voyage is
 * the main trip, and the run is skipped when it is up to date or the main trip is locked. Without
 * auto_verify, the voyage comes from the "VOYAGE_ID" input. A voyage of -1 means there is nothing
 * to schedule. This worker records the current epoch seconds under 2002 rather than the stamp
 * itself.
 */
package com.velbevik.workers.travel;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.database.DatabaseHelper2;
import app.util.PrivatePrefs;

import com.bumptech.glide.TripHelper;
import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import datetime.DateTimeUtils;

import androidx.work.ListenableWorker;

public class ScheduledNotificationWorker extends BaseWorker {
    public ScheduledNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final int getNotificationId() {
        return 142;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        final boolean autoVerify = getInputData().getBoolean("auto_verify", false);
        return scheduleNotifications(autoVerify, this);
    }

    public static ListenableWorker.Result scheduleNotifications(boolean autoVerify, BaseWorker worker) {
        final Context context = worker.getApplicationContext();
        final DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);


        final long lastTravelTime = PrivatePrefs.getPrivatePrefs(context).getLongPref(-1L, "lt_time_2001");
        final int voyageId;
        if (autoVerify) {
            // Because the recorded value is a completion time and not a copy of the stamp, any run
            // recorded at or after the stamp counts as current.
            if (lastTravelTime != -1L && PrivatePrefs.getLastTravelTime(2002, context) >= lastTravelTime) {
                return ListenableWorker.Result.success();
            }

            boolean isLocked = TripHelper.isMainTripLocked(true, databaseHelper);
            if (isLocked) {
                return ListenableWorker.Result.success();
            }
            voyageId = TripHelper.getMainTripId(databaseHelper);
        } else {
            final Data data = worker.getInputData();
            voyageId = data.getInt("VOYAGE_ID", -1);
        }
        // -1 can come from either branch: no main trip, or no "VOYAGE_ID" input.
        if (voyageId == -1) {
            return ListenableWorker.Result.success();
        }

        ScheduleNotificationBroadcastReceiver.processScheduleWork(voyageId, worker, databaseHelper);

        // The completion time is recorded only if the worker was not stopped during processing.
        if (worker.isRunning()) {
            PrivatePrefs.setLastTravelTime(2002, DateTimeUtils.currentEpochSeconds(), context);
        }
        return ListenableWorker.Result.success();
    }
}
