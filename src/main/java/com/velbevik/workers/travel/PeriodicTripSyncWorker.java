/*
 * Runs a trip sync as a foreground worker. startWork first promotes the worker to the foreground
 * with notification 151 and returns a failed future if that throws. It then returns the future
 * that TripHelper.future builds from a MultiCallback with code 14. isGeofenceWorker reports true
 * for this worker.
 */
package com.velbevik.workers.travel;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.WorkerParameters;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import org.apache.commons.io.MultiCallback;

public class PeriodicTripSyncWorker extends BaseWorker {
    public PeriodicTripSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final ListenableFuture startWork() {
        try {
            setForeground(createForegroundInfo(151, getNotificationText()), this);
        } catch (Throwable t) {
            return failedFuture(getClass());
        }
        return TripHelper.future(new MultiCallback(this, 14));
    }


    @Override
    public final int getNotificationId() {
        return 151;
    }

    @Override
    public final boolean isGeofenceWorker() {
        return true;
    }
}
