/*
 * A worker that downloads and/or uploads journal pictures for the logged-in user. startWork first
 * promotes the worker to the foreground with notification 1377, then starts the task through
 * TripHelper.future. syncJournalPictures reads the au_sync_j flag (default true) and the dl_pic
 * flag (default false), then checks login, user id, connectivity and trip conditions before doing
 * either transfer. The upload writes into the shared Data builder and receives the completer. The
 * builder's contents are returned as the success output.
 */
package com.velbevik.workers.app;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.WorkerParameters;

import app.database.DatabaseHelper2;
import app.handlers.TaskHandler;
import app.poi2.JournalStore;
import app.util.UserSession;
import app.util.AppUtils;
import app.work.CursorReader;
import androidx.work.ListenableWorker;
import androidx.work.Data;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

public class SyncJournalPictureWorker extends BaseWorker {

    public SyncJournalPictureWorker(Context appcontext, WorkerParameters workerParams) {
        super(appcontext, workerParams);
    }

    @Override
    public final int getNotificationId() {
        return 1377;
    }

    public static ListenableWorker.Result syncJournalPictures(SyncJournalPictureWorker syncJournalPictureWorker, CallbackToFutureAdapter.Completer completer) {
        boolean syncJournal = syncJournalPictureWorker.getInputData().getBoolean("au_sync_j", true);
        boolean downloadPictures = syncJournalPictureWorker.getInputData().getBoolean("dl_pic", false);
        final Context context = syncJournalPictureWorker.getApplicationContext();
        // A logged-out user gets success with no output data.
        if (!UserSession.isLoggedIn(context)) {
            return ListenableWorker.Result.success();
        }
        Data.Builder builder = new Data.Builder();

        // A user id below 1 or no connection skips the sync but still returns success with an
        // empty payload.
        if (UserSession.getUserId(context) >= 1 && AppUtils.hasInternetConnection(context)) {
            try {
                final DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);
                // Also requires at least one journal entry or an TripHelper.getMainTripId value of 1 or more, and
                // the worker still running.
                if (!TripHelper.isMainTripLocked(true, databaseHelper) && TripHelper.offersLink("mtrip://journal", databaseHelper) && (JournalStore.countEntries(databaseHelper) > 0 || TripHelper.getMainTripId(databaseHelper) >= 1) && syncJournalPictureWorker.isRunning()) {
                    // The download runs before the upload when both are requested.
                    if (downloadPictures) {
                        CursorReader.downloadJournalPictures(context);
                    }
                    // The upload runs only when the flag is set and pending uploads exist.
                    if (syncJournal && JournalStore.hasPendingUploads(databaseHelper)) {
                        CursorReader.uploadJournalPictures(builder, completer, databaseHelper, context);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return ListenableWorker.Result.success(builder.build());
    }

    @Override
    public final ListenableFuture startWork() {
        try {
            // The foreground step must succeed first. Any throwable returns a failed future, and
            // the task is never started.
            BaseWorker.setForeground(createForegroundInfo(1377, getNotificationText()), this);
        } catch (Throwable sec) {
            return BaseWorker.failedFuture(getClass());
        }
        return TripHelper.future(new TaskHandler(this, 13));
    }
}
