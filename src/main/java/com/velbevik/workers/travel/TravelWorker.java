/*
 * Runs a trip job as a foreground worker. The worker is promoted with notification 143, a failed
 * future is returned if that throws, and otherwise the future comes from TripHelper.future over a
 * MultiCallback with code 15.
 */
package com.velbevik.workers.travel;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.WorkerParameters;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import org.apache.commons.io.MultiCallback;

public class TravelWorker extends BaseWorker {

    public TravelWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final int getNotificationId() {
        return 143;
    }

    @Override
    public final ListenableFuture startWork() {
        try {
            setForeground(createForegroundInfo(143, getNotificationText()), this);
        } catch (Throwable t) {
            return failedFuture(getClass());
        }
        return TripHelper.future(new MultiCallback(this, 15));
    }
}
