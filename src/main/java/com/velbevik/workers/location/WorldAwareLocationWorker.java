/*
 * Location worker that runs MultiModeLocationStrategy in mode 2 under notification id 161.
 * registerWorkers cancels it, but it is not in the chain ManagerLocationWorker enqueues.
 */
package com.velbevik.workers.location;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.location4.LocationCheckStrategy;
import app.location4.MultiModeLocationStrategy;

/**
 * Declares no INITIAL_VALUE of its own, so that name resolves to BaseLocationWorker's field.
 */
public class WorldAwareLocationWorker extends BaseLocationWorker {


    public WorldAwareLocationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final LocationCheckStrategy createLocationProvider() {
        return new MultiModeLocationStrategy(2);
    }

    @Override
    public final int getNotificationId() {
        return 161;
    }
}
