/*
 * Background job that, for a logged-in user with network access, reconciles the main trip's
 * journal with the server. It first pushes pending deletions, then downloads the server journal
 * and merges it locally, and optionally uploads local changes by creating or updating the server
 * copy. syncJournal holds the whole flow and is static so any BaseWorker can run it, while
 * getDefaultResult feeds it flags from the input data. The run stops early once the worker is no
 * longer running and swallows sync errors. It ends with finishBatch on the guide data store and a
 * success result carrying the "pub_j" flag.
 */
package com.velbevik.workers.app;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.WorkerParameters;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import app.util.AppUtils;

import app.poi2.JournalStore;

import java.util.LinkedHashMap;
import java.util.List;

import app.sync2.TripUtils;

import app.api.ApiResponse;

import app.database.GuideDataStore;

import androidx.work.ForegroundInfo;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import model.Journal;

import app.database.DatabaseHelper2;

import app.api.TravelApi;

import app.handlers.TaskHandler;

import app.util.UserSession;

public class SyncJournalWorker extends BaseWorker {


    public SyncJournalWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Tag built by BaseWorker.createTag from the fixed number 2016 and this class.
     */
    public static String getJournalTag() {
        return BaseWorker.createTag(2016, SyncJournalWorker.class);

    }

    /**
     * Returns success on every path, and the output always echoes pubJournal as "pub_j".
     * "HAS_GUIDE" is set to false only when the sync block reaches its end without a break or an
     * exception.
     */
    public static ListenableWorker.Result syncJournal(
            boolean pubJournal,
            boolean auSyncJournalData,
            BaseWorker worker) {
        Context context = worker.getApplicationContext();
        // Logged-out users get an immediate success holding only the flag, before any progress is
        // published or the database is opened.
        if (!UserSession.isLoggedIn(context)) {
            LinkedHashMap<String, Object> resultData = new LinkedHashMap<>();
            resultData.put("pub_j", pubJournal);
            Data inputData = new Data(resultData);
            TripUtils.serializeInputData(inputData);
            return ListenableWorker.Result.success(inputData);
        }
        // Progress is published before any network work, so observers see "pub_j" as true while
        // the sync is still running.
        if (pubJournal) {
            LinkedHashMap<String, Object> inputData = new LinkedHashMap<>();
            inputData.put("pub_j", true);
            Data outputData = new Data(inputData);
            TripUtils.serializeInputData(outputData);
            worker.setProgressAsync(outputData);
        }
        LinkedHashMap<String, Object> resultData = new LinkedHashMap<>();

        // A user id below 1 or a missing connection both skip straight to the final result.
        if (UserSession.getUserId(context) >= 1) {
            if (AppUtils.hasInternetConnection(context)) {
                try {
                    DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(context);
                    // Breaking out of this statement skips the rest of the journal sync.
                    journalSync:
                    if (!TripHelper.isMainTripLocked(true, dbHelper)
                            && TripHelper.offersLink("mtrip://journal", dbHelper)) {
                        ApiResponse journaldata = null;
                        List<Integer> deletedItems =
                                JournalStore.getRemovedJournalShareIds(dbHelper);
                        for (Integer remove : deletedItems) {
                            // A stopped worker ends the loop and the whole sync, and removals not
                            // yet processed stay queued for a later run.
                            if (!worker.isRunning()) {
                                break journalSync;
                            }
                            ApiResponse deleteData =
                                    TravelApi.deleteJournal(remove, dbHelper.context);
                            // A 404 means the server copy is already gone, so the local record is
                            // removed as if the delete had succeeded. Any other failure keeps the
                            // record for a later run.
                            if ((deleteData.isSuccessful())
                                    || (deleteData.code == 404)) {
                                JournalStore.deleteByShareId(remove, dbHelper);
                            }
                        }

                        int routeId;
                        // Exactly one of boardingStationId and routeId ends up positive, and that
                        // choice decides both the fetch call and the local cleanup on a 404.
                        // Example: a share id of 0 and a main trip id of 5 give
                        // getGuideJournal(5), and a 404 then runs deleteByVoyageId(5).
                        int boardingStationId =
                                JournalStore.getMainShareId(dbHelper);
                        if (boardingStationId > 0) {
                            routeId = -1;
                            journaldata = TravelApi.getJournal(boardingStationId, context);
                        } else {
                            routeId = TripHelper.getMainTripId(dbHelper);
                            if (routeId < 1) {
                                break journalSync;
                            }
                            boardingStationId = -1;
                            journaldata = TravelApi.getGuideJournal(routeId, context);
                        }
                        Journal serverjournal = null;
                        if (!worker.isRunning()) {
                            break journalSync;
                        }
                        // Failures other than 404 leave local data untouched, and serverjournal
                        // stays null.
                        if (!ApiResponse.isSuccess(journaldata)) {
                            if (ApiResponse.hasCode(404, journaldata)) {
                                if (boardingStationId > 0) {
                                    JournalStore.deleteJournalWithEntries(boardingStationId, dbHelper);
                                } else if (routeId > 0) {
                                    JournalStore.deleteByVoyageId(routeId, dbHelper);
                                }
                            }
                        } else {
                            // The response body is parsed as a Journal and merged into local
                            // storage. The merged result decides below whether to create or update
                            // on the server.
                            serverjournal = JournalStore.syncJournal(
                                    GuideDataStore.mapper.readValue(
                                            (String) journaldata.body, Journal.class),
                                    worker, dbHelper);
                        }

                        if (!worker.isRunning()) {
                            break journalSync;
                        }

                        // Uploading needs both the caller's flag and local entries that are not
                        // yet synced.
                        if ((auSyncJournalData)
                                && (JournalStore.hasUnsyncedEntries(dbHelper))) {
                            // Without a server journal that has a positive id, a new one is
                            // created from the local main journal JSON.
                            if ((serverjournal == null)
                                    || (serverjournal.id < 1)) {
                                ApiResponse addData =
                                        TravelApi.createJournal(JournalStore.buildMainJournalJson(dbHelper), context);
                                if (ApiResponse.isSuccess(addData)) {
                                    JournalStore.uploadJournal(
                                            GuideDataStore.mapper.readValue(
                                                    (String) addData.body, Journal.class),
                                            worker, dbHelper);
                                }
                            } else {
                                int journalUrl = serverjournal.id;
                                ApiResponse updateData =
                                        TravelApi.updateJournal(journalUrl, context, JournalStore.buildMainJournalJson(dbHelper));
                                if (ApiResponse.isSuccess(updateData)) {
                                    JournalStore.uploadJournal(
                                            GuideDataStore.mapper.readValue(
                                                    (String) updateData.body, Journal.class),
                                            worker, dbHelper);
                                } else if (ApiResponse.hasCode(404, updateData)) {
                                    JournalStore.deleteJournalData(serverjournal.idLocal, dbHelper);
                                    JournalStore.deleteByShareId(serverjournal.id, dbHelper);
                                }
                            }
                        }
                        resultData.put("HAS_GUIDE", false);
                    }
                } catch (Exception exception) {
                    // Sync errors are ignored.
                } finally {
                    // Runs after every path through the try block, including labelled breaks and
                    // swallowed exceptions.
                    GuideDataStore.getInstance(context).finishBatch();
                }
            }
        }
        resultData.put("pub_j", (pubJournal));
        Data inputData = new Data(resultData);
        TripUtils.serializeInputData(inputData);
        return ListenableWorker.Result.success(inputData);
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        // Missing keys default to not publishing progress and to uploading local changes.
        Data inputResult = getInputData();
        return syncJournal(
                inputResult.getBoolean(
                        "pub_j", false),
                inputResult.getBoolean(
                        "au_sync_j", true),
                this);
    }

    @Override
    public final int getNotificationId() {
        return 137;
    }

    @Override
    public final ListenableFuture startWork() {
        // The worker is promoted to the foreground before the work is handed to TaskHandler, using
        // the same id 137 that getNotificationId returns. Any throwable while building or setting
        // the notification returns a failed future, and no sync runs.
        try {
            String text = getNotificationText();
            ForegroundInfo foregroundInfo = createForegroundInfo(
                    137,
                    text);

            setForeground(foregroundInfo, this);
        } catch (Throwable throwable) {
            return failedFuture(getClass());
        }
        return TripHelper.future(new TaskHandler(this, 14));
    }
}
