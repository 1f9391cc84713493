/*
 * A worker that finishes with a Data payload carrying KEY_MODE and publishes progress payloads
 * through onLocationUpdate. Each payload is built from a one-entry map and passed through
 * TripUtils.serializeInputData before it is returned or sent.
 */
package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.sync2.TripUtils;
import app.util.AppUtils;
import androidx.work.ListenableWorker;
import androidx.work.Data;

import com.velbevik.workers.BaseWorker;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadSuggestedItineraryWorker extends BaseWorker {

    public LoadSuggestedItineraryWorker(Context appcontext, WorkerParameters workerParams) {
        super(appcontext, workerParams);
    }

    @Override
    public final int getNotificationId() {
        return 133;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        AppUtils.isBlank(getInputData().getString("KITNEWSK2"));
        // LinkedHashMap keeps the map's insertion order when it is handed to Data.
        Map<String, Object> map2 = new LinkedHashMap<>();
        map2.put("KEY_MODE", 122);
        Data err = new Data(map2);
        TripUtils.serializeInputData(err);
        return ListenableWorker.Result.success(err);
    }

    @Override
    public final void onLocationUpdate(double[] progress) {
        // Progress publishes mode 124, distinct from the 122 sent by getDefaultResult.
        if (isStopped()) {
            // After a stop, no progress is published.
            return;
        }
        Map<String, Object> map2 = new LinkedHashMap<>();
        map2.put("KEY_MODE", 124);
        Data err = new Data(map2);
        TripUtils.serializeInputData(err);
        setProgressAsync(err);
    }
}
