/*
 * A background worker that resets the main trip's destinations from download status 2 back to 1 in
 * ZTI_DESTINATION, then reports success. The static cancelDownloads can also be called directly
 * with any context, outside WorkManager.
 */
package com.velbevik.workers.app;

import android.content.ContentValues;
import android.content.Context;

import androidx.work.WorkerParameters;

import app.database.DatabaseHelper2;
import androidx.work.ListenableWorker;

import com.velbevik.workers.BaseWorker;

public class CancelDownloadWorker extends BaseWorker {

    public CancelDownloadWorker(Context appcontext, WorkerParameters workerParams) {
        super(appcontext, workerParams);
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        cancelDownloads(getApplicationContext());
        // Success is returned even when the database was unavailable and nothing changed.
        return ListenableWorker.Result.success();
    }

    @Override
    public final int getNotificationId() {
        return 130;
    }

    @Override
    public final boolean isFavoriteLoadWorker() {
        return true;
    }

    public static void cancelDownloads(Context appContext) {
        if (DatabaseHelper2.isAvailable(appContext)) {
            DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(appContext);

            // The update is skipped when the shared helper is closed, so calling this at any time
            // is harmless.
            if (DatabaseHelper2.isClosed(dbHelper)) {
                return;
            }

            ContentValues localContentValues = new ContentValues();
            localContentValues.put("ZDOWNLOADSTATUS", 1);

            // The subquery takes the voyage id of the first ZTI_TRIPROLE_RELATION row with
            // zismain=1. LIMIT 1 keeps the comparison to a single value even if several rows are
            // flagged as main.
            dbHelper.update("ZTI_DESTINATION", " ZDOWNLOADSTATUS==2 and zvoyageid = (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1) ", localContentValues, null);
            localContentValues.clear();
        }
    }
}
