/*
 * Runs one of several sync steps chosen by kind. loadInBackground gathers data, and onRelease
 * casts its argument to that method's result for the same kind and queues WorkManager work from
 * it. Kind 0 queues journal and picture sync, and kind 1 queues guide sync for the selected SKU.
 * Kinds 2, 3 and 4 form a chain: kind 2 cancels scheduled notifications and posts kind 3, which
 * queues notification work per trip and posts kind 4, which queues travel work when the main trip
 * is not locked.
 */
package app.sync2;

import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.GuideDao;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.location.worker.TravelHelper;
import app.util.AppUtils;
import app.util.UserSession;

import android.content.Context;
import android.database.Cursor;

import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver;
import com.bumptech.glide.TripHelper;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.receiver.TimeZoneBroadcastReceiver;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncGuideWorker;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;
import com.velbevik.workers.travel.EventVisitWorker;

import androidx.work.Data;

import androidx.work.WorkManager;
import app.cursor.CursorReader;
import androidx.work.ExistingWorkPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class SyncJob extends BasePlayer {
    /**
     * Picks the branch in both loadInBackground and onRelease; any value outside 0 to 3 takes the
     * default branch.
     */
    public final int kind;
    public final Context context;

    public SyncJob(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    // The kind selects which task runs here and how its result is handled in onRelease.
    @Override
    public final Object loadInBackground() {
        switch (this.kind) {
            case 0:
                // Kind 0 loads nothing; onRelease checks this true before queuing the journal
                // chain.
                return true;
            case 1:
                // The result is a String SKU, which onRelease checks for blank before queuing
                // guide sync.
                return GuideDao.getSelectedSku(DatabaseHelper2.getInstance(this.context));
            case 2:
                // The null result is never read, because onRelease for kind 2 ignores its
                // argument.
                ScheduleNotificationBroadcastReceiver.cancelAllScheduled(this.context);
                return null;
            case 3:
                Context context = this.context;
                // A logged-out user collects no trip ids, so onRelease receives null.
                if (!UserSession.isLoggedIn(context)) {
                    return null;
                } else {
                    DatabaseAccessor accessor = DatabaseHelper2.getInstance(context);
                    ArrayList tripIds = new ArrayList();
                    try {
                        // Only scheduled trips are selected, and a missing booking status counts
                        // as confirmed. The role must have an unset start or end date (null or
                        // below 1), end at or after TripHelper.nowSeconds(), or be the main one.
                        Cursor query = accessor.rawQuery2(" SELECT ZVOYAGE.zidmtrip as ZVOYAGE_ZIDMTRIP,ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE    ( (   ifnull(ZTI_TRIPROLE_RELATION.zenddate,-1) < 1  or  ifnull(ZTI_TRIPROLE_RELATION.zstartdate,-1) < 1  or ZTI_TRIPROLE_RELATION.zenddate >= " + TripHelper.nowSeconds() + " )  or ZTI_TRIPROLE_RELATION.zismain=1 )  and zvoyage.ZISSCHEDULED=1   and ifnull(ZVOYAGE.ZBOOKINGSTATUS,'confirmed')='confirmed'", null);
                        // A null cursor skips the loop, and the empty list is returned.
                        while (query != null) {
                            try {
                                if (!query.moveToNext()) {
                                    break;
                                }
                                // Trips whose role is locked are skipped.
                                if (!TravelRole.isLocked(TravelRole.getRoleById(CursorReader.getInt("ZTI_T_ROLE_ZTRIPROLEID", query)).getName())) {
                                    tripIds.add(Integer.valueOf(CursorReader.getInt("ZVOYAGE_ZIDMTRIP", query)));
                                }
                            } catch (Throwable error) {
                                // The cursor is closed before rethrowing, and a failure while
                                // closing is kept as suppressed; the outer catch then returns the
                                // ids collected so far.
                                try {
                                    query.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                                throw error;
                            }
                        }
                        if (query != null) {
                            query.close();
                        }
                        return tripIds;
                    } catch (Throwable ignored) {
                        // Any failure, including one in the query itself, gives the partial or
                        // empty list instead of an error.
                        return tripIds;
                    }
                }

            default:
                Context appContext = this.context;
                // A logged-out user gets true, which onRelease treats as locked, so nothing is
                // queued.
                return UserSession.isLoggedIn(appContext) ? TripHelper.isMainTripLocked(true, DatabaseHelper2.getInstance(appContext)) : true;
        }
    }

    @Override
    public final void onRelease(Object obj) {
        Context context = this.context;
        switch (this.kind) {
            case 0:
                // Only a true result queues work, and all three requests share one input:
                // au_sync_j true, dl_pic false, pub_j false.
                if (AppUtils.parseBooleanSafe((Boolean) obj)) {
                    Data.Builder workDataBuilder = new Data.Builder();
                    Boolean enabled = Boolean.TRUE;
                    workDataBuilder.put("au_sync_j", enabled);
                    Boolean disabled = Boolean.FALSE;
                    workDataBuilder.put("dl_pic", disabled);
                    workDataBuilder.put("pub_j", disabled);
                    // The order is journal sync, then picture sync, then journal sync again, under
                    // one unique name with ExistingWorkPolicy.KEEP.
                    WorkManager.getInstance(context).beginUniqueWork(
                                    BaseWorker.createUniqueName(context, SyncJournalWorker.class, "item_event"),
                                    ExistingWorkPolicy.KEEP,
                                    BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, workDataBuilder))
                            .then(BaseWorker.buildWorkRequest(20167, true, SyncJournalPictureWorker.class, workDataBuilder))
                            .then(BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, workDataBuilder))
                            .enqueue();
                }
                return;
            case 1:
                String sku = (String) obj;
                // A blank SKU queues nothing; otherwise the SKU goes to enqueueWork and is also
                // the KITNEWSK2 input.
                if (!AppUtils.isBlank(sku)) {
                    Data.Builder guideData = new Data.Builder();
                    guideData.put("KITNEWSK2", sku);
                    // With KEEP, WorkManager leaves pending work of the same unique name in place
                    // instead of replacing it.
                    BaseWorker.enqueueWork(2011, true, sku, SyncGuideWorker.class, guideData, ExistingWorkPolicy.KEEP, this.context);
                }
                return;
            case 2:
                int unusedDefault = TimeZoneBroadcastReceiver.DEFAULT_VALUE;
                // Kind 3 is always posted once the scheduled alarms are cancelled.
                ExecutorHub.postOnMainThread(new SyncJob(context, 3));
                return;
            case 3:
                ArrayList tripIds = (ArrayList) obj;
                ArrayList workRequests = new ArrayList();
                // When AppUtils.isEmptyList reports the list empty, nothing is queued, but kind 4
                // is still posted below.
                if (!AppUtils.isEmptyList(tripIds)) {
                    Iterator it = tripIds.iterator();
                    while (it.hasNext()) {
                        // Each trip id becomes one TravelHelper request with code 1212; for
                        // example, ids [7, 9] give two requests.
                        workRequests.add(TravelHelper.createWorkRequest(1212, ((Integer) it.next()).intValue()));
                    }
                    // One request per trip id, all under one chain name with ExistingWorkPolicy.REPLACE.
                    WorkManager.getInstance(context).beginUniqueWork("ScheduledNotificationWorkerChain", ExistingWorkPolicy.REPLACE, workRequests).enqueue();
                }
                int timeZoneDefault = TimeZoneBroadcastReceiver.DEFAULT_VALUE;
                // Kind 4 then checks whether the main trip is locked and may queue travel work.
                ExecutorHub.postOnMainThread(new SyncJob(context, 4));
                return;
            default:
                // The Boolean comes from the default branch of loadInBackground; null or true
                // queues nothing.
                Boolean locked = (Boolean) obj;
                if (locked != null && !locked.booleanValue()) {
                    // REPLACE under the TravelHelper class name cancels any pending chain of that
                    // name, and the new chain runs TravelHelper request 10, then EventVisitWorker,
                    // then TravelHelper request 11.
                    WorkManager.getInstance(context).beginUniqueWork(TravelHelper.class.getName(), ExistingWorkPolicy.REPLACE, TravelHelper.createWorkRequest(10, -1)).then(BaseWorker.buildWorkRequest(2004, true, EventVisitWorker.class, null)).then(TravelHelper.createWorkRequest(11, -1)).enqueue();
                }
                return;
        }

    }
}
