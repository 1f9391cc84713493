/*
 * Runs the user-review sync through AppHelpers when the device is online, and reports success
 * whether it runs, is skipped or fails.
 */
package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import app.util.AppUtils;

import app.util6.AppHelpers;

import androidx.work.ListenableWorker;

public class SyncUserReviewWorker extends BaseWorker {


    public SyncUserReviewWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * With no connection, success is returned without trying, so WorkManager does not retry the
     * job for being offline. Exceptions thrown by the sync are swallowed.
     */
    public static ListenableWorker.Result syncUserReviews(BaseWorker worker) {
        Context context = worker.getApplicationContext();
        if (!AppUtils.hasInternetConnection(context)) {
            return ListenableWorker.Result.success();
        }
        try {
            AppHelpers.syncUserReviews(worker, context);
        } catch (Exception exception) {
            // Sync errors are ignored.
        }
        return ListenableWorker.Result.success();
    }

    @Override
    public final int getNotificationId() {
        return 138;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        return syncUserReviews(this);
    }
}
