/*
 * Schedules the location workers as one unique WorkManager chain while the user is logged in and
 * the main trip is not locked. It shows the shared location notification while it runs.
 */
package com.velbevik.workers.location;

import androidx.work.WorkManager;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.util.UserSession;

import androidx.work.WorkContinuation;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import app.database.DatabaseHelper2;

import androidx.work.ForegroundInfo;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;

public class ManagerLocationWorker extends BaseWorker {


    public ManagerLocationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ForegroundInfo createForegroundInfo(
            int notificationId,
            String notificationTitle) {
        // Reuses BaseLocationWorker's notification, so this worker shares the location channel and
        // the cancel action with the location workers.
        return com.velbevik.workers.location.BaseLocationWorker.buildLocationNotification(
                getNotificationId(), getId(), getApplicationContext());
    }

    @Override
    public final int getNotificationId() {
        return 152;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        Context context = getApplicationContext();

        if (UserSession.isLoggedIn(context)
                && !TripHelper.isMainTripLocked(true, DatabaseHelper2.getInstance(context))) {
            WorkManager workManager = WorkManager.getInstance(context);
            // Fixed unique name made of the class name plus a suffix of tag numbers. With KEEP, a
            // request made while a chain of this name is still pending or running is ignored, so
            // repeated runs do not stack chains.
            String uniqueName = ManagerLocationWorker.class.getName()
                    .concat("::1268934_1268942_1268941_1268944");
            ExistingWorkPolicy policy = ExistingWorkPolicy.KEEP;
            // Reading the static fields initialises the worker classes.
            int locationValue = LocationWorker.INITIAL_VALUE;
            // Chain order is LocationWorker, then ScheduleGeofenceLocationWorker, then
            // POIGeofenceLocationWorker. WorkManager starts each step only after the previous one
            // succeeds, and a failure fails the remaining steps.
            WorkContinuation locationChain = workManager.beginUniqueWork(
                    uniqueName,
                    policy,
                    buildWorkRequest(
                            1268934,
                            false,
                            LocationWorker.class,
                            null));
            int scheduleValue = ScheduleGeofenceLocationWorker.INITIAL_VALUE;
            WorkContinuation scheduleChain = locationChain.then(
                    buildWorkRequest(
                            1268942,
                            false,
                            ScheduleGeofenceLocationWorker.class,
                            null));
            int poiValue = POIGeofenceLocationWorker.INITIAL_VALUE;
            scheduleChain.then(
                            buildWorkRequest(
                                    1268941,
                                    false,
                                    POIGeofenceLocationWorker.class,
                                    null))
                    .enqueue();
        }
        // Success is returned whether or not the chain was enqueued.
        return ListenableWorker.Result.success();
    }
}
