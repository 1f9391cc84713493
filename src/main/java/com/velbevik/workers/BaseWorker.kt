/*
 * Runs WorkManager workers as foreground work that shows a cancellable progress notification, and
 * provides static helpers that build, enqueue, query and cancel one-time requests. startWork first
 * promotes the worker to the foreground with the ForegroundInfo from createForegroundInfo, then
 * returns getDefaultResult through a future. Subclasses supply the notification id and can
 * override the text, the result and the worker-type checks. Each request is tagged with
 * createTag(simple class name plus an integer), and the query and cancel helpers rebuild that same
 * string. hasPendingWork and isWorkActive call get() on WorkManager query futures, so they block
 * the calling thread until the query finishes.
 */
package com.velbevik.workers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.WorkerParameters
import app.media.ExecutorHub
import app.guide.util.GuideDataUtils
import app.location.worker.SyncHelper
import app.util.AppUtils
import app.util.PrivatePrefs
import binding.RunningState
import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver
import com.bumptech.glide.TripHelper
import com.ceag.app.R
import com.google.common.util.concurrent.ListenableFuture
import com.velbevik.dao.services.location.geofence.notification.GeofenceNotificationWorker
import com.velbevik.view.GuideContainerSplashScreenActivity
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker
import com.velbevik.view.browse.list.favorite.workers.FavoriteSaveWorker
import com.velbevik.view.expense.workers.ExpenseWorker
import com.velbevik.view.settings.delete.worker.DeleteGuideDataWorker
import com.velbevik.workers.app.CancelDownloadWorker
import com.velbevik.workers.app.DeleteTravelDataWorker
import com.velbevik.workers.app.DownloadWorker
import com.velbevik.workers.app.LoadSuggestedItineraryWorker
import com.velbevik.workers.app.NotificationBindingWorker
import com.velbevik.workers.app.SaveItineraryWorker
import com.velbevik.workers.app.SyncDocumentWorker
import com.velbevik.workers.app.SyncGuideWorker
import com.velbevik.workers.app.SyncJournalPictureWorker
import com.velbevik.workers.app.SyncJournalWorker
import com.velbevik.workers.app.SyncUserReviewWorker
import com.velbevik.workers.location.BaseLocationWorker
import com.velbevik.workers.location.ManagerLocationWorker
import com.velbevik.workers.location.ScheduleGeofenceLocationWorker
import com.velbevik.workers.travel.EventVisitWorker
import com.velbevik.workers.travel.FlightAlarmWorker
import com.velbevik.workers.travel.PeriodicTripSyncWorker
import com.velbevik.workers.travel.ScheduledNotificationWorker
import com.velbevik.workers.travel.TravelWorker
import com.velbevik.workers.travel.UserReviewWorker
import java.util.LinkedHashSet
import java.util.concurrent.Future

/**
 * Base for foreground workers; isRunning provides RunningState and reports whether WorkManager has
 * stopped this worker.
 */
abstract class BaseWorker(context: Context, params: WorkerParameters) :
    ListenableWorker(context, params), RunningState {

    @JvmField
    var foregroundFuture: Future<*>? = null

    final override fun isRunning(): Boolean {
        return !this.isStopped
    }

    /**
     * Builds the same ForegroundInfo as startWork, so an expedited request that WorkManager runs
     * as a foreground service on older platforms shows the same notification. It is final, so
     * subclasses change the notification through createForegroundInfo, getNotificationId or
     * getNotificationText.
     */
    final override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        return TripHelper.future {
            createForegroundInfo(
                this@BaseWorker.getNotificationId(), this@BaseWorker.getNotificationText()
            )
        }
    }

    /**
     * Cancels the pending foreground future and clears the reference, so a second stop passes null
     * to ExecutorHub.cancelFuture.
     */
    override fun onStopped() {
        ExecutorHub.cancelFuture(this.foregroundFuture)
        this.foregroundFuture = null
    }

    /**
     * Requests foreground state before any result is produced. The catch covers exceptions thrown
     * while building the notification or issuing the request, and turns them into a failure result
     * instead of letting them escape startWork.
     */
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        try {
            setForeground(
                this.createForegroundInfo(
                    this.getNotificationId(), this.getNotificationText()
                ), this
            )
        } catch (e: Throwable) {
            return BaseWorker.failedFuture(javaClass)
        }
        // The subclass result is computed inside the future that TripHelper.future returns, not
        // directly on this call.
        return TripHelper.future { this.getDefaultResult() }
    }

    /**
     * Default outcome is success; subclasses override this to return a different Result.
     */
    open fun getDefaultResult(): ListenableWorker.Result {
        return ListenableWorker.Result.success()
    }

    /**
     * No-op hook; subclasses that handle location arrays override it.
     */
    open fun onLocationUpdate(latLng: DoubleArray) {
    }

    /**
     * FavoriteLoadWorker instances show the Travel_content string, and every other worker shows
     * Sync.
     */
    open fun getNotificationText(): String {
        return if (this.isFavoriteLoadWorker) this.applicationContext.getString(R.string.Travel_content) else this.applicationContext.getString(
            R.string.Sync
        )
    }

    /**
     * Id of the foreground notification; createForegroundInfo uses it on every branch.
     */
    abstract fun getNotificationId(): Int

    /**
     * Assembles the notification, then picks the ForegroundInfo variant by worker type and API
     * level.
     */
    open fun createForegroundInfo(notificationId: Int, text: String?): ForegroundInfo {
        val context = this.applicationContext
        val channelName = context.getString(R.string.Update)
        // Every worker posts to this one channel id, so all foreground notifications share one
        // channel.
        val channelId = "DL_CHANNEL_2"
        // The channel is created before the notification is built because Android 8 and later drop
        // notifications posted to a channel that does not exist.
        AppUtils.createNotificationChannel(channelName, channelId, false, context)
        val intent = Intent(context, GuideContainerSplashScreenActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setColor(ContextCompat.getColor(context, R.color.mainColor))
        builder.setContentTitle(context.getString(R.string.Updating_Content))
        builder.setContentText(
            AppUtils.nullToDefault(
                text, context.getString(R.string.Travel_content)
            )
        )
        // Request code 0 with the same intent means all workers share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes. An explicit mutability flag is mandatory from Android 12.
        val pending =
            PendingIntent.getActivity(
                context,
                0,
                intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        builder.setContentIntent(pending)
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
        // An ongoing notification cannot be swiped away while the work runs.
        builder.setOngoing(true)
        // WorkManager's cancel PendingIntent targets this request's id, so tapping Cancel cancels
        // only this worker's request.
        builder.addAction(
            android.R.drawable.ic_delete,
            context.getString(R.string.Cancel),
            WorkManager.getInstance(context).createCancelPendingIntent(this.id)
        )
        val notification = builder.build()
        // Geofence workers delegate to GuideDataUtils. Others pass the data-sync service type from
        // API 29, where ForegroundInfo accepts a type, and omit it below that.
        return if (this.isGeofenceWorker) {
            GuideDataUtils.createForegroundNotification(notificationId, notification, context)
        } else if (Build.VERSION.SDK_INT >= 29) ForegroundInfo(
            notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        )
        else ForegroundInfo(
            notificationId, notification
        )
    }

    /**
     * Open so subclasses can override this class-based check.
     */
    open val isGeofenceWorker: Boolean
        get() {
            return this is GeofenceNotificationWorker
        }

    open val isFavoriteLoadWorker: Boolean
        get() {
            return this is FavoriteLoadWorker
        }

    companion object {
        @JvmStatic
        fun createTag(tag: Int, clazz: Class<out BaseWorker?>): String {
            return clazz.getSimpleName() + tag
        }

        @JvmStatic
        fun createUniqueName(context: Context, clazz: Class<out BaseWorker?>, name: String?): String {
            return context.getPackageName() + "." + clazz.getSimpleName() + "." + AppUtils.nullToDefault(
                name, "_"
            )
        }

        @JvmStatic
        fun failedFuture(clazz: Class<out BaseWorker?>): ListenableFuture<ListenableWorker.Result> {
            return TripHelper.future { ListenableWorker.Result.failure() }
        }

        @JvmStatic
        fun isFailedOrCancelled(workInfo: WorkInfo?): Boolean {
            return if (workInfo != null) workInfo.state == WorkInfo.State.FAILED || workInfo.state == WorkInfo.State.CANCELLED || workInfo.state == WorkInfo.State.BLOCKED else true
        }

        @JvmStatic
        fun enqueueWork(
            tag: Int,
            requiresNetwork: Boolean,
            uniqueName: String?,
            clazz: Class<out BaseWorker?>,
            workDataBuilder: Data.Builder?,
            policy: ExistingWorkPolicy,
            context: Context
        ): OneTimeWorkRequest {
            val request =
                buildWorkRequest(tag, requiresNetwork, clazz, workDataBuilder)
            val workManager = WorkManager.getInstance(context)
            workManager.enqueueUniqueWork(
                BaseWorker.createUniqueName(
                    context, clazz, uniqueName
                ), policy, request
            )
            return request
        }

        @JvmStatic
        fun findRunningWork(workInfos: List<WorkInfo>?): WorkInfo? {
            if (AppUtils.isEmptyList(workInfos)) {
                return null
            }
            // The !! relies on the isEmptyList check above having returned for a null list.
            for (info in workInfos!!) {
                if (info.tags.contains(BaseWorker.createTag(2009, TravelWorker::class.java)) || info.tags.contains(
                        BaseWorker.createTag(
                            2020, DownloadWorker::class.java
                        )
                    )
                ) {
                    if (info.state == WorkInfo.State.RUNNING) {
                        return info
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun getOutputData(workInfo: WorkInfo?): Data? {
            if (workInfo != null) {
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    return workInfo.outputData
                } else if (workInfo.state == WorkInfo.State.RUNNING) {
                    return workInfo.progress
                }
            }
            return null
        }

        @JvmStatic
        fun hasPendingWork(context: Context, downloadableGuide: Boolean): Boolean {
            val work = WorkManager.getInstance(context)
            val future = work.getWorkInfos(
                WorkQuery.fromStates(
                    listOf(WorkInfo.State.BLOCKED, WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED)
                )
            )
            try {
                val infos = future.get()
                if (!AppUtils.isEmptyList(infos)) {
                    for (info in infos) {
                        if (info.tags.contains(
                                BaseWorker.createTag(
                                    1268940, PeriodicTripSyncWorker::class.java
                                )
                            )
                        ) {
                            // This skip makes a later non-matching entry able to return true,
                            // whereas a matching periodic sync that is running or blocked returns
                            // true at once.
                            if (downloadableGuide || info.state == WorkInfo.State.ENQUEUED) {
                                continue
                            }
                            return true
                        } else if (!info.tags.contains(ScheduleGeofenceLocationWorker::class.java.canonicalName)) {
                            return true
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            return false
        }

        @JvmStatic
        fun isWorkActive(tag: Int, context: Context, clazz: Class<out BaseWorker?>): Boolean {
            val work = WorkManager.getInstance(context)
            val tagName = BaseWorker.createTag(tag, clazz)
            val future = work.getWorkInfosByTag(tagName)
            try {
                val infos = future.get()
                if (AppUtils.isEmptyList(infos)) {
                    return false
                }
                for (info in infos) {
                    val state = info.state
                    if (state != WorkInfo.State.RUNNING && state != WorkInfo.State.ENQUEUED && state != WorkInfo.State.BLOCKED
                        || info.tags.contains(
                            BaseWorker.createTag(2020, DownloadWorker::class.java)
                        ) && !AppUtils.hasInternetConnection(context)
                    ) {
                        continue
                    }
                    return true
                }
            } catch (ignored: Exception) {
            }
            return false
        }

        @JvmStatic
        fun setForeground(info: ForegroundInfo, worker: BaseWorker) {
            worker.setForegroundAsync(info)
        }

        @JvmStatic
        fun buildWorkRequest(
            tag: Int,
            requiresNetwork: Boolean,
            clazz: Class<out BaseWorker?>,
            workDataBuilder: Data.Builder?
        ): OneTimeWorkRequest {
            var networkType = NetworkType.NOT_REQUIRED
            val allowed = LinkedHashSet<Constraints.ContentUriTrigger>()
            if (requiresNetwork) {
                networkType = NetworkType.CONNECTED
            }
            val workRequest = OneTimeWorkRequest.Builder(clazz)
                .addTag(createTag(tag, clazz))
            // The positional false values leave charging, device-idle, battery-not-low and
            // storage-not-low all unrequired.
            val constraints =
                Constraints(networkType, false, false, false, false, -1L, -1L, allowed.toSet())
            workRequest.setConstraints(constraints)
            if (workDataBuilder != null) {
                val data = workDataBuilder.build()
                workRequest.setInputData(data)
            }
            // Asks for expedited execution; once the app's expedited quota is spent the request
            // runs as ordinary work instead of being dropped.
            val out = OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
            workRequest.setExpedited(out)
            return workRequest.build()
        }

        @JvmStatic
        fun cancelWorkByTag(tag: Int, context: Context, clazz: Class<out BaseWorker?>) {
            WorkManager.getInstance(context).cancelAllWorkByTag(createTag(tag, clazz))
        }

        /**
         * Cancels the work of every worker tag and resets the stored times for the travel alarms.
         */
        @JvmStatic
        fun scheduleWorkers(context: Context) {
            // Clears alarms scheduled through the broadcast receiver before the WorkManager tags
            // are cancelled.
            ScheduleNotificationBroadcastReceiver.cancelAllScheduled(context)
            cancelWorkByTag(2004, context, EventVisitWorker::class.java)
            cancelWorkByTag(2006, context, FlightAlarmWorker::class.java)
            cancelWorkByTag(2002, context, ScheduledNotificationWorker::class.java)
            // -1 is written as the stored time for 2002, the same number as the
            // ScheduledNotificationWorker tag.
            PrivatePrefs.setLastTravelTime(2002, -1L, context)
            cancelWorkByTag(2003, context, UserReviewWorker::class.java)
            cancelWorkByTag(2001, context, ExpenseWorker::class.java)
            cancelWorkByTag(1268940, context, PeriodicTripSyncWorker::class.java)
            cancelWorkByTag(2009, context, TravelWorker::class.java)
            cancelWorkByTag(2005, context, FavoriteSaveWorker::class.java)
            cancelWorkByTag(2007, context, FavoriteLoadWorker::class.java)
            cancelWorkByTag(2012, context, DeleteTravelDataWorker::class.java)
            cancelWorkByTag(2020, context, DownloadWorker::class.java)
            cancelWorkByTag(2025, context, DeleteGuideDataWorker::class.java)
            cancelWorkByTag(2018, context, LoadSuggestedItineraryWorker::class.java)
            cancelWorkByTag(2013, context, NotificationBindingWorker::class.java)
            cancelWorkByTag(2019, context, SaveItineraryWorker::class.java)
            cancelWorkByTag(2011, context, SyncGuideWorker::class.java)
            cancelWorkByTag(2016, context, SyncJournalWorker::class.java)
            cancelWorkByTag(20167, context, SyncJournalPictureWorker::class.java)
            cancelWorkByTag(2014, context, SyncUserReviewWorker::class.java)
            cancelWorkByTag(5712215, context, GeofenceNotificationWorker::class.java)
            // Cancelling a tag a second time finds nothing left under it, so the repeated calls do
            // not change the outcome.
            cancelWorkByTag(2009, context, TravelWorker::class.java)
            cancelWorkByTag(2006, context, FlightAlarmWorker::class.java)
            cancelWorkByTag(2002, context, ScheduledNotificationWorker::class.java)
            PrivatePrefs.setLastTravelTime(2002, -1L, context)
            cancelWorkByTag(2004, context, EventVisitWorker::class.java)
            cancelWorkByTag(2003, context, UserReviewWorker::class.java)
            cancelWorkByTag(2016, context, SyncJournalWorker::class.java)
            cancelWorkByTag(20167, context, SyncJournalPictureWorker::class.java)
            cancelWorkByTag(2001, context, ExpenseWorker::class.java)
            cancelWorkByTag(2020, context, DownloadWorker::class.java)
            cancelWorkByTag(1268937, context, ManagerLocationWorker::class.java)
            cancelWorkByTag(1268937, context, ManagerLocationWorker::class.java)
            // It runs after the ManagerLocationWorker cancellations, so those two calls cannot
            // cancel anything it enqueues.
            BaseLocationWorker.registerWorkers(context)
            cancelWorkByTag(2022, context, CancelDownloadWorker::class.java)
            cancelWorkByTag(1268939, context, SyncDocumentWorker::class.java)
            SyncHelper.MODE_NONE
            // Resets the stored times keyed 2004, 2006, 2002 and 2003, the same numbers used for
            // the EventVisitWorker, FlightAlarmWorker, ScheduledNotificationWorker and
            // UserReviewWorker tags.
            PrivatePrefs.setLastTravelTime(2004, -1L, context)
            PrivatePrefs.setLastTravelTime(2006, -1L, context)
            PrivatePrefs.setLastTravelTime(2002, -1L, context)
            PrivatePrefs.setLastTravelTime(2003, -1L, context)
        }
    }
}
