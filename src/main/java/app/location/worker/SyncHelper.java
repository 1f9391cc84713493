package app.location.worker;

import android.content.ContentValues;
import android.content.Context;

import app.api.TravelApi;

import com.bumptech.glide.TripHelper;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.receiver.CheckInFlightBroadcastReceiver;
import com.velbevik.receiver.EventVisitBroadcastReceiver;
import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.location.BaseLocationWorker;

import app.util.PrivatePrefs;
import common.SystemUtils;
import app.util.TimeConstants;

import app.database.DatabaseHelper2;

import app.guide.util.GuideDataUtils;

import app.deeplink.DownloadRecord;

import app.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;


import app.sync2.TripUtils;

import app.poi2.GuideDao;
import app.poi2.QueryBuilder;

import util.AppUtils;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.Data;


import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public abstract class SyncHelper {
    public static final int MODE_NONE = 0;
    /**
     * 3 minutes is 180,000 ms between unrefreshed background runs.
     */
    public static final long EXECUTION_THROTTLE_MILLIS = TimeUnit.MINUTES.toMillis(3L);

    public static ListenableWorker.Result performSync(boolean includeItems, boolean refresh, boolean fromBackground,
            BaseWorker worker, Context context) {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // 502 stays the sync result whenever nothing below overwrites it, including after an
        // exception, and then maps to 502 or to the lock result.
        int syncResult = 502;
        boolean protectedByPassword = false;
        boolean toDownload = false;
        boolean cantRetry = false;
        DownloadRecord downloadRecord = null;
        try {
            if (fromBackground) {
                if (!refresh) {
                    // A stored value of 0 or below means never executed and never throttles.
                    long lastExec = PrivatePrefs.getPrivatePrefs(context).getLongPref(-1L, "lt_time_executed1");
                    // Skip when the previous run is too recent
                    if (lastExec > 0L && AppUtils.currentTimeMillis() - lastExec < EXECUTION_THROTTLE_MILLIS) {
                        return new ListenableWorker.Result.Failure();
                    }
                }
                Boolean[] flags;
                ListenableWorker.Result pending;
                // When not refreshing and the first H0 flag is set but the second is not, the
                // pending request is skipped and the run goes on.
                if (!refresh && (flags = TripHelper.getMainTripDownloadState(db)) != null && flags[0] && !flags[1]) {
                    pending = ListenableWorker.Result.success();
                } else {
                    pending = resolvePendingResult(worker, context);
                }
                // Any other outcome ends the background run here, including a null from
                // resolvePendingResult when there was no response or the worker stopped.
                if (!Objects.equals(pending, ListenableWorker.Result.success())) {
                    return pending;
                }
            }

            downloadRecord = TripHelper.getSyncRecord(-1, db);
            // Progress 1616 is reported before failing, so observers see why the run stopped.
            if (downloadRecord == null || downloadRecord.tripId < 1 || downloadRecord.tripFile == null) {
                reportResult(1616, null, worker);
                return new ListenableWorker.Result.Failure();
            }

            int tripId = downloadRecord.tripId;
            if (!includeItems) {
                if (AppUtils.isNetworkAvailable(context)) {
                    OffsetDateTime lastSync = downloadRecord.lastSync;
                    // Only online runs can download: never synced, or last synced at least
                    // TIMEOUT_SECONDS ago.
                    toDownload = lastSync == null
                            || AppUtils.durationBetween(lastSync, Instant.now().atOffset(ZoneOffset.UTC))
                                    .getSeconds() >= TimeConstants.TIMEOUT_SECONDS;
                }
                cantRetry = downloadRecord.needsRefresh;
            }

            if (toDownload || cantRetry || includeItems) {
                if (!toDownload) {
                    reportResult(124, null, worker);
                }

                OffsetDateTime dateBooking = downloadRecord.hasBookingDate ? downloadRecord.bookingDate : null;

                ApiResponse status = TravelApi.getVoyage(tripId, dateBooking, downloadRecord.tripFile, context);
                // These codes are checked before the running check, so they still produce a result
                // after the worker has stopped.
                if (ApiResponse.hasCode(205, status)) {
                    return createResult(1619);
                }
                if (ApiResponse.hasCode(203, status)) {
                    return createResult(1617);
                }
                if (ApiResponse.hasCode(423, status)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("zismain", "0");
                    // A null where-clause clears zismain on every row of the relation, not just
                    // this trip's.
                    db.update("ZTI_TRIPROLE_RELATION", null, contentValues, null);
                    LinkedHashMap map = new LinkedHashMap<>();
                    map.put("KEY_MODE", 1618);
                    map.put("lock_timestamp", (String) status.body);
                    Data data = new Data(map);
                    TripUtils.serializeInputData(data);
                    return ListenableWorker.Result.success(data);
                }
                if (ApiResponse.hasCode(304, status)) {
                    return createResult(1616);
                }
                if (!worker.isRunning()) {
                    return new ListenableWorker.Result.Failure();
                }

                if (ApiResponse.isSuccessful(status)) {
                    int responseCode = status.code;
                    boolean locked;
                    boolean bookable;
                    if (status.isFullSync()) {
                        JSONObject tripJson = new JSONObject((String) status.body);
                        JSONObject jsonVoyage = tripJson.optJSONObject("voyage");
                        // The receivers are rescheduled before the null voyage check, so this also
                        // happens when the response has no voyage.
                        EventVisitBroadcastReceiver.scheduleVisitReminders(tripId, context);
                        CheckInFlightBroadcastReceiver.reschedule(tripId, context);
                        ScheduleNotificationBroadcastReceiver.removeVoyageNotifications(tripId, db);
                        if (jsonVoyage == null) {
                            return createResult(1616);
                        }
                        TripHelper.recordFetchedVoyage(tripId, downloadRecord.tripFile, jsonVoyage, new ContentValues(), db);
                        JSONObject voyage = tripJson.optJSONObject("voyage");
                        if (voyage != null) {
                            // The size check fires for any payload above 1,048,576 bytes (1 MiB).
                            JSONArray voyageItems = voyage.optJSONArray("voyage_items");
                            // Report an items payload above one megabyte
                            if (voyageItems != null && voyageItems.toString()
                                    .getBytes(StandardCharsets.UTF_8).length > 1024 * 1024) {
                                reportResult(501, null, worker);
                            }
                        }
                        syncResult = GuideDataUtils.importVoyage(tripId, downloadRecord.tripFile, false, tripJson,
                                worker, db);

                        if (syncResult == -1 || !worker.isRunning()) {
                            return new ListenableWorker.Result.Failure();
                        }
                        // -10 from the import means continue; -1 means failure; any other value
                        // ends the run with 133.
                        if (syncResult != -10) {
                            reportResult(133, null, worker);
                            return createResult(133);
                        }
                        TripHelper.markSynced(tripId, downloadRecord.tripFile, db);
                        reportResult(503, null, worker);
                        GuideDataUtils.importItems(tripJson, worker, db);
                        if (!worker.isRunning()) {
                            return new ListenableWorker.Result.Failure();
                        }
                        // Reset to -1 so a completed full sync ends through the 122-or-lock
                        // mapping, not the 133 one.
                        syncResult = -1;
                        locked = TravelRole.isLocked(downloadRecord.tripFile.getName());
                        bookable = TripHelper.isConfirmed(jsonVoyage.optString("booking_status"));
                    } else {
                        TripHelper.applyVoyageChanges(tripId, (String) status.body, worker, db);
                        if (!worker.isRunning()) {
                            return new ListenableWorker.Result.Failure();
                        }
                        locked = TravelRole.isLocked(downloadRecord.tripFile.getName());
                        bookable = TripHelper.isConfirmed(downloadRecord.bookingStatus);
                        TripHelper.markSynced(tripId, downloadRecord.tripFile, db);
                    }

                    // A password prompt is needed only for an unlocked, bookable trip when the app
                    // is in the background, location is off, or the trip is tracked.
                    protectedByPassword = !locked && bookable
                            && (!AppUtils.isInForeground(context) || !AppUtils.isLocationEnabled(context)
                                    || QueryBuilder.isTracking(tripId, db));
                    if (!locked && bookable) {
                        GuideDao.cleanupStaleNotifications(worker, db);
                    }
                } else {
                    // A null status gives 121121. A network error gives 122 only for a non-items
                    // run that has synced before, otherwise 121121. Any other failed response
                    // gives 133.
                    boolean serverError = status != null && !status.isNetworkError();
                    if (status != null && !includeItems && downloadRecord.lastSync != null && !serverError) {
                        return createResult(122);
                    }
                    return createResult(serverError ? 133 : 121121);
                }
            }
        } catch (Throwable e) {
            // Failures are resolved through the result code below; a download that threw did
            // not complete, so it keeps the result reached so far.
            toDownload = false;
        } finally {
            // A stopped worker leaves the execution mark untouched.
            if (worker.isRunning()) {
                PrivatePrefs.markExecuted(context);
            }
        }

        // A due plain download that completed ends on the -1 mapping.
        if (!includeItems && toDownload && !cantRetry) {
            syncResult = -1;
        }

        // Work out which lock state the user has to resolve
        if (worker.isRunning() && (syncResult == -1 || syncResult == -10) && protectedByPassword) {
            // The record is read again so the lock flags are built from what the import stored;
            // downloadRecord is replaced only in this branch.
            DownloadRecord trip2 = TripHelper.getSyncRecord(-1, db);
            if (trip2 != null) {
                try {
                    int badPass = PrivatePrefs.getUta(db.context);
                    // Lock state 4 clears both locks, whatever the location state.
                    if (badPass == 4) {
                        trip2.manualLock = false;
                        trip2.workingLock = false;
                    } else {
                        trip2.manualLock = false;
                        boolean locService = AppUtils.isLocationEnabled(db.context);
                        trip2.workingLock = false;
                        if (trip2.locationTimes == null) {
                            trip2.workingLock = !locService && QueryBuilder.isTracking(trip2.tripId, db);
                        } else if (AppUtils.currentTimeMillis() >= AppUtils.toEpochMillis(trip2.locationTimes[1])
                                + TimeUnit.SECONDS.toMillis(BaseLocationWorker.INTERVAL_SECONDS)) {
                            trip2.workingLock = !locService && QueryBuilder.isTracking(trip2.tripId, db);
                        } else if (!trip2.requirementsAccepted) {
                            trip2.manualLock = false;
                            trip2.workingLock = !locService && QueryBuilder.isTracking(trip2.tripId, db);
                        } else if (!trip2.hasTransitions) {
                            trip2.manualLock = false;
                            trip2.workingLock = !locService;
                        } else if (badPass == -1) {
                            trip2.manualLock = true;
                            trip2.workingLock = true;
                        } else {
                            trip2.manualLock = false;
                            trip2.workingLock = !locService
                                    && (badPass == 3 || QueryBuilder.isTracking(trip2.tripId, db));
                        }
                    }
                } catch (Exception e) {
                    // Keep the flags set so far
                }
            }
            downloadRecord = trip2;
        }

        int lockResult;
        // Priority: manual lock 554, then working lock 5545, then missing fine-location permission
        // 55456, unless the last location time is a day or more old, which gives 502.
        if (downloadRecord != null && downloadRecord.manualLock) {
            lockResult = 554;
        } else if (downloadRecord != null && downloadRecord.workingLock) {
            lockResult = 5545;
        } else if (!app.util.AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            if (downloadRecord != null && downloadRecord.locationTimes != null
                    && downloadRecord.locationTimes.length >= 2) {
                LocalDateTime lastAuto = downloadRecord.locationTimes[1];
                LocalDateTime mNow = LocalDateTime.now();
                if (lastAuto != null && AppUtils.durationBetween(lastAuto, mNow).toDays() >= 1L) {
                    lockResult = 502;
                } else {
                    lockResult = 55456;
                }
            } else {
                lockResult = 55456;
            }
        } else {
            lockResult = 502;
        }

        if (syncResult == 502) {
            return createResult(protectedByPassword ? lockResult : 502);
        }
        if (syncResult == -1) {
            // A refresh run never returns a lock result from the -1 path.
            return createResult(protectedByPassword && !refresh ? lockResult : 122);
        }
        return createResult(133);
    }

    /**
     * Returns null when there is no response or the worker has stopped; pending only for an OK,
     * non-empty, non-"[]" body whose changes apply with -10.
     */
    public static ListenableWorker.Result resolvePendingResult(BaseWorker worker, Context context) {
        ApiResponse response = TravelApi.getUserVoyages(context);
        if (response != null && worker.isRunning()) {
            if (response.isNetworkError()) {
                return createResult(121121);
            }
            if (response.code == 203) {
                reportResult(1617, null, worker);
                return new ListenableWorker.Result.Failure();
            }
            if (response.isOk() && !app.util.AppUtils.isEmpty((String) response.body)
                    && !"[]".equalsIgnoreCase((String) response.body)
                    && GuideDataUtils.applyChanges(SystemUtils.parseJson((String) response.body), worker, context) == -10) {
                return ListenableWorker.Result.success();
            }
            return new ListenableWorker.Result.Failure();
        }
        return null;
    }

    /**
     * Every result is recorded before it is wrapped, so the stored copy and the returned one hold
     * the same mode.
     */
    public static ListenableWorker.Result createResult(int mResultCode) {
        LinkedHashMap map = new LinkedHashMap<>();
        map.put("KEY_MODE", mResultCode);
        Data data = new Data(map);
        TripUtils.serializeInputData(data);
        return ListenableWorker.Result.success(data);
    }

    public static boolean isRetryableCode(int resultCode) {
        return resultCode == 504 || resultCode == 502;
    }

    /**
     * Without output data, work counts as done only in a terminal state. Modes 502, 504 and 122
     * count as done in any state. A missing mode reads as -1, so it needs a terminal state.
     */
    /** True when the work finished with success. */
    public static boolean isSucceeded(WorkInfo workInfo) {
        return workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED;
    }

    public static boolean isWorkDone(WorkInfo resultStatus) {
        Data data = BaseWorker.getOutputData(resultStatus);
        boolean done = true;
        if (data == null) {
            WorkInfo.State state = resultStatus.getState();
            return state == WorkInfo.State.CANCELLED || state == WorkInfo.State.FAILED || state == WorkInfo.State.SUCCEEDED;
        }
        int mode = data.getInt("KEY_MODE", -1);
        if (!isRetryableCode(mode) && mode != 122) {
            WorkInfo.State state = resultStatus.getState();
            if (state != WorkInfo.State.CANCELLED && state != WorkInfo.State.FAILED && state != WorkInfo.State.SUCCEEDED) {
                done = false;
            }
        }
        return done;
    }

    /**
     * The value is written under both BCD_51 and BCD_2. reportResult writes KEY_MODE again with
     * the same number.
     */
    public static void notify(int resultType, String value, String extra, BaseWorker worker) {
        Data.Builder dataBuilder = new Data.Builder();
        Integer mode = resultType;
        dataBuilder.put("KEY_MODE", mode);
        dataBuilder.put("BCD_51", value);
        dataBuilder.put("BCD_2", value);
        dataBuilder.put("BCD_1", extra);
        reportResult(resultType, dataBuilder, worker);
    }

    /**
     * A null builder is replaced, and every report carries the current time under hack_time.
     */
    public static void reportResult(int resultType, Data.Builder dataBuilder, BaseWorker worker) {
        if (dataBuilder == null) {
            dataBuilder = new Data.Builder();
        }
        Integer mode = resultType;
        dataBuilder.put("KEY_MODE", mode);
        dataBuilder.put("hack_time", AppUtils.currentTimeMillis());
        worker.setProgressAsync(dataBuilder.build());
    }
}
