/*
 * A worker that syncs the documents of the logged-in user's main trip. It first queues downloads
 * for pending documents not yet on disk, then deletes local files and database rows for documents
 * no longer linked. syncDocuments is static and takes any BaseWorker, which supplies the isRunning
 * checks and the download callback. Each phase swallows its own exceptions, so a failure in the
 * first does not skip the second, and the result is always success.
 */
package com.velbevik.workers.app;

import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkerParameters;

import app.api.HttpRequests;
import app.database.DatabaseHelper2;
import app.documents.DocumentDownloadCallback;
import app.guide.util.AppPaths;
import app.util.AppUtils;
import app.util.UserSession;
import app.cursor.CursorReader;
import androidx.work.ListenableWorker;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import java.io.File;

public class SyncDocumentWorker extends BaseWorker {

    public SyncDocumentWorker(Context appcontext, WorkerParameters workerParams) {
        super(appcontext, workerParams);
    }

    @Override
    public final int getNotificationId() {
        return 150;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        return syncDocuments(this);
    }

    public static ListenableWorker.Result syncDocuments(BaseWorker worker) {
        final Context context = worker.getApplicationContext();

        if (UserSession.isLoggedIn(context)) {
            final DatabaseHelper2 mDatabase = DatabaseHelper2.getInstance(context);

            int mainVoyageId = TripHelper.getMainTripId(mDatabase);

            // A main trip id below 1 means there is no main trip, and nothing is done.
            if (mainVoyageId >= 1) {
                final Context appContext = mDatabase.appContext;

                String localPath = AppPaths.getInstance(appContext).getGraphicsDir();

                // The query selects documents linked to the main trip role that have download
                // status 1 and a non-empty temporary URL.
                try (Cursor c = DatabaseHelper2.getInstance(appContext).rawQuery("select ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP,ZDOCUMENT.ZTYPE as ZDOC_ZTYPE FROM  ZTI_TRIPROLE_RELATION  LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=" + mainVoyageId + " left join ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP where   ZTI_TRIPROLE_RELATION.zismain=1  and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID and zdocument.ZDOWNLOADSTATUS=1 and ZDOCUMENT.ZURL_TMP !='' ", null)) {

                    while (c != null && c.moveToNext() && worker.isRunning()) {
                        // Holds the document's ZDOC_ZIDMTRIP value, used both in the file name and
                        // in the callback.
                        final int type2 = CursorReader.getInt("ZDOC_ZIDMTRIP", c);

                        final boolean isTypeTwo = CursorReader.getInt("ZDOC_ZTYPE", c) == 2;

                        // Type 2 gives "doc_2_<id>" and any other type gives "doc_<id>". For
                        // example, id 57 gives doc_2_57 or doc_57. The cleanup loop below must
                        // build names the same way to hit the same files.
                        final String fileName = (isTypeTwo ? "doc_2_" : "doc_") + type2;

                        final String url = CursorReader.getString("ZDOC_ZURL_TMP", c);

                        String destination = localPath + "/" + fileName;

                        // A download is queued only when the file is missing, the URL is non-blank
                        // and the URL does not start with the local prefix. Existing files are
                        // never fetched again.
                        if (!new File(destination).exists() && !AppUtils.isBlank(fileName) && !AppUtils.isBlank(url) && !AppUtils.nullToDefault(url, "").startsWith("mtrip:local")) {
                            // The callback gets the worker, ids, type flag and destination path so
                            // it can act on the download's result.
                            HttpRequests.enqueueRequest(url, destination, new DocumentDownloadCallback(worker, type2, mainVoyageId, isTypeTwo, appContext, destination));
                        }
                    }
                } catch (Exception ignored) {
                }

                // Selects documents whose relation row has no trip role and whose travel id is the
                // main trip.
                try (Cursor cursor = DatabaseHelper2.getInstance(appContext).rawQuery("select  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZTYPE as ZDOC_ZTYPE from ZDOCUMENT  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP where  ZDOCUMENTRELATION.ZTRIPROLEID is null and ZDOCUMENTRELATION.ZTRAVELID=" + mainVoyageId, null);) {
                    while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                        final boolean isTypeTwo = CursorReader.getInt("ZDOC_ZTYPE", cursor) == 2;

                        final String fileName = (isTypeTwo ? "doc_2_" : "doc_") + CursorReader.getInt("ZDOC_ZIDMTRIP", cursor);

                        File f = new File(localPath + "/" + fileName);
                        // The delete result is not checked, so a file that is already gone is
                        // fine.
                        f.delete();
                    }

                    // Orphan rows are removed only if the worker is still running. A stopped run
                    // leaves them for the next one.
                    if (worker.isRunning()) {
                        // Deletes every ZDOCUMENT row that no ZDOCUMENTRELATION points at, across
                        // all trips and not only the main one.
                        mDatabase.delete("ZDOCUMENT", " (  select ZDOCUMENTID from ZDOCUMENTRELATION  where  ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP ) is null ");
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return ListenableWorker.Result.success();
    }
}
