/*
 * A worker that uploads user contributions for the guide named by input key KITNEWSK2. Pictures go
 * first, then POI corrections, then suggestions, ratings and reviews for each city SKU of that
 * guide. isRunning is checked between steps, so a stop ends the run at the next boundary. A blank
 * SKU returns success at once.
 */
package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.api.PoiSuggestionUploader;
import app.database.DatabaseHelper2;
import app.util.AppUtils;
import androidx.work.ListenableWorker;

import com.bumptech.glide.TravelHelpers;
import com.velbevik.workers.BaseWorker;

import java.util.ArrayList;

public class SyncGuideWorker extends BaseWorker {

    public SyncGuideWorker(Context appcontext, WorkerParameters workerParams) {
        super(appcontext, workerParams);
    }

    @Override
    public final int getNotificationId() {
        return 136;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        String selectedGuideSku = getInputData().getString("KITNEWSK2");
        if (AppUtils.isBlank(selectedGuideSku)) {
            return ListenableWorker.Result.success();
        }

        Context mContext = getApplicationContext();

        DatabaseHelper2 mDatabase = DatabaseHelper2.getInstance(mContext);

        PoiSuggestionUploader poiSuggestionUploader = new PoiSuggestionUploader(mContext, mDatabase);
        try {

            // The worker is passed in, presumably so the uploader can check the stop state during
            // the picture upload.
            poiSuggestionUploader.sendPictures(this);
            if (!isRunning()) {
                return ListenableWorker.Result.success();
            }

            // The city list is read before corrections are sent. Corrections go once per run, not
            // once per city.
            ArrayList<String> destinations = TravelHelpers.guideCitySkus(selectedGuideSku, mDatabase);
            poiSuggestionUploader.sendPoiCorrections();

            for (String route : destinations) {
                if (!isRunning()) {
                    return ListenableWorker.Result.success();
                }
                poiSuggestionUploader.sendPoiSuggestions(route, this);
                if (!isRunning()) {
                    return ListenableWorker.Result.success();
                }

                poiSuggestionUploader.sendPoiRatings(route);
                if (!isRunning()) {
                    return ListenableWorker.Result.success();
                }

                poiSuggestionUploader.sendPoiReviews(route);
            }
        } catch (Exception ignored) {
        } finally {
            // The finally block clears the uploader's database reference on every exit path,
            // including the early returns inside the loop.
            poiSuggestionUploader.database = null;
        }
        return ListenableWorker.Result.success();
    }
}
