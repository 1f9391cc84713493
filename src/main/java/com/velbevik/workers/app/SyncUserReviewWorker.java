package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import util.AppUtils;

import app.util6.AppHelpers;

import work.WorkResult;
import work.LocationError;

public class SyncUserReviewWorker extends BaseWorker {


    public SyncUserReviewWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns the same default result whether offline, successful or failed, so the outcome is not
     * visible to callers.
     */
    public static WorkResult syncUserReviews(BaseWorker worker) {
        Context context = worker.context;
        if (!AppUtils.hasInternetConnection(context)) {
            return LocationError.defaultResult();
        }
        try {
            AppHelpers.syncUserReviews(worker, context);
        } catch (Exception exception) {
            // Sync errors are ignored.
        }
        return LocationError.defaultResult();
    }

    @Override
    public final int getNotificationId() {
        return 138;
    }

    @Override
    public final LocationError getDefaultResult() {
        return syncUserReviews(this);
    }
}
