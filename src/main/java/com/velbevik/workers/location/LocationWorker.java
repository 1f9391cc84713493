/*
 * Location worker that uses TkLocationStrategy and notification id 129, inheriting all scheduling
 * and notification behaviour from BaseLocationWorker.
 */
package com.velbevik.workers.location;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.location4.LocationCheckStrategy;
import app.location4.TkLocationStrategy;

public final class LocationWorker extends BaseLocationWorker {
    /**
     * Always 0, and hides BaseLocationWorker's field of the same name.
     */
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    public LocationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final LocationCheckStrategy createLocationProvider() {
        return new TkLocationStrategy();
    }

    @Override
    public final int getNotificationId() {
        return 129;
    }
}
