/*
 * Common base for the location workers. Each subclass supplies a LocationCheckStrategy and a
 * notification id, and this class runs them as foreground work under a shared low-priority
 * location notification that has a cancel action. startWork sets the foreground notification first
 * and then hands the worker to TaskHandler, while onStopped cancels the strategy. registerWorkers
 * cancels previously tagged work for four location worker classes.
 */
package com.velbevik.workers.location;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.WorkerParameters;


import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.workers.BaseWorker;

import app.handlers.TaskHandler;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import androidx.core.app.NotificationCompat;
import androidx.work.WorkManager;

import app.location4.LocationCheckStrategy;

import androidx.core.content.ContextCompat;

import app.guide.util.GuideDataUtils;

import androidx.work.ForegroundInfo;

import app.util.AppUtils;

public abstract class BaseLocationWorker extends BaseWorker {
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * Created while this base class is being constructed, before subclass constructors run, so
     * createLocationProvider implementations must not rely on subclass instance fields.
     */
    public LocationCheckStrategy locationProvider = createLocationProvider();


    public BaseLocationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract LocationCheckStrategy createLocationProvider();

    @Override
    public final boolean isGeofenceWorker() {
        return true;
    }

    /**
     * Both arguments are ignored: the id comes from getNotificationId(), and the cancel action
     * targets this worker's own id.
     */
    @Override
    public final ForegroundInfo createForegroundInfo(
            int notificationId,
            String notificationTitle) {
        return buildLocationNotification(getNotificationId(), getId(), getApplicationContext());
    }

    public static ForegroundInfo buildLocationNotification(
            int notificationId,
            UUID workerId,
            Context context) {
        String title = context.getString(R.string.Providing_location_based_push_notifications);

        String channelName = context.getString(R.string.Location_updates);
        // The channel is created before the builder refers to "LOC_CHANNEL_2", so posting works on
        // Android versions that require notification channels.
        AppUtils.createNotificationChannel(
                channelName,
                "LOC_CHANNEL_2",
                false, context);

        // Tapping Cancel asks WorkManager to cancel this worker, which leads to onStopped.
        PendingIntent intent =
                WorkManager.getInstance(context).createCancelPendingIntent(workerId);
        // Tapping the notification body opens the splash activity. NEW_TASK is needed because the
        // activity is started from a non-activity context.
        Intent forwardIntent = new Intent(context, GuideContainerSplashScreenActivity.class);
        forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "LOC_CHANNEL_2");
        builder.setColor(ContextCompat.getColor(context, R.color.mainColor));
        builder.setContentTitle(context.getString(R.string.Using_your_location));
        builder.setContentText(title);
        builder.setContentIntent(PendingIntent.getActivity(
                context,
                0,
                forwardIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.setSmallIcon(android.R.drawable.ic_menu_mylocation);
        builder.setColor(ContextCompat.getColor(context, R.color.mainColor));
        // Ongoing keeps the notification from being swiped away while the work runs, and minimum
        // priority keeps it low in the shade.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setAutoCancel(true);
        builder.setSound(null);
        builder.addAction(android.R.drawable.ic_delete, context.getString(R.string.Cancel), intent);
        return GuideDataUtils.createForegroundNotification(notificationId, builder.build(), context);
    }

    @Override
    public final void onStopped() {
        super.onStopped();
        // The field is cleared after cancelling, so a repeated stop does not cancel the same
        // provider twice.
        LocationCheckStrategy provider = this.locationProvider;
        if (provider != null) {
            provider.cancel();
            this.locationProvider = null;
        }
    }


    /**
     * One day in seconds, which is 86400.
     */
    public static final long INTERVAL_SECONDS = TimeUnit.DAYS.toSeconds(1);

    /**
     * Cancels the work tagged for each of four location worker classes; nothing is enqueued here.
     */
    public static void registerWorkers(Context context) {
        BaseWorker.cancelWorkByTag(
                1268934, context, LocationWorker.class);
        BaseWorker.cancelWorkByTag(
                1268941, context, POIGeofenceLocationWorker.class);
        BaseWorker.cancelWorkByTag(
                1268942, context, ScheduleGeofenceLocationWorker.class);
        BaseWorker.cancelWorkByTag(
                1268944, context, WorldAwareLocationWorker.class);
    }

    @Override
    public final ListenableFuture startWork() {
        // The foreground notification must be set before the task starts. A failure to build or
        // set it returns a failed future instead.
        try {
            String text = getNotificationText();
            ForegroundInfo foregroundInfo = createForegroundInfo(
                    getNotificationId(),
                    text);

            setForeground(foregroundInfo, this);
        } catch (Throwable throwable) {
            return failedFuture(getClass());
        }

        return TripHelper.future(new TaskHandler(this, 17));
    }
}
