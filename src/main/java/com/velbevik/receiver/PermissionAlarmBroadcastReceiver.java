/*
 * On Android S or later, posts a SyncJob with argument 2 to the main thread when the exact-alarm
 * permission state changes and AppUtils reports that exact alarms can be scheduled. A change that
 * leaves them unavailable does nothing.
 */
package com.velbevik.receiver;

import app.media.ExecutorHub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import compat.BuildVersions;

import app.util.AppUtils;

import app.sync2.SyncJob;

public class PermissionAlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BuildVersions.isAndroidSOrLater() && "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED".equalsIgnoreCase(intent.getAction())
                && AppUtils.canScheduleExactAlarms(context)) {
            ExecutorHub.postOnMainThread(new SyncJob(context, 2));
        }
    }
}
