package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.sync2.TripUtils;
import app.util.AppUtils;
import app.work.LocationError;
import app.work.WorkInputData;
import app.work.WorkResult;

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

    /**
     * Publishes mode 122 and returns that same data as the result.
     */
    @Override
    public final LocationError get_work_error_instance() {
        AppUtils.isBlank(b.b.getString("KITNEWSK2"));
        Map<String, Object> map2 = new LinkedHashMap<>();
        map2.put("KEY_MODE", 122);
        WorkInputData err = new WorkInputData(map2);
        TripUtils.publish(err);
        return new WorkResult(err);
    }

    @Override
    public final void onLocationUpdate(double[] progress) {
        // Progress publishes mode 124, distinct from the 122 sent by get_work_error_instance.
        if (b()) {
            return;
        }
        Map<String, Object> map2 = new LinkedHashMap<>();
        map2.put("KEY_MODE", 124);
        WorkInputData err = new WorkInputData(map2);
        TripUtils.publish(err);
        d(err);
    }
}
