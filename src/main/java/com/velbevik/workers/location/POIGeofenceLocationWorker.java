/*
 * Location worker that runs MultiModeLocationStrategy in mode 0 under notification id 130. It is
 * the third and last step of the chain ManagerLocationWorker enqueues.
 */
package com.velbevik.workers.location;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.location4.LocationCheckStrategy;
import app.location4.MultiModeLocationStrategy;

public class POIGeofenceLocationWorker extends BaseLocationWorker {
    /**
     * Always 0; it hides the base field and is read by ManagerLocationWorker before this class is
     * added to its chain.
     */
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    public POIGeofenceLocationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final LocationCheckStrategy createLocationProvider() {
        return new MultiModeLocationStrategy(0);
    }

    @Override
    public final int getNotificationId() {
        return 130;
    }
}
