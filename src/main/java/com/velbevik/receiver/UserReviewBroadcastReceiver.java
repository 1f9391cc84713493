/*
 * Handles the .action.URR broadcast by posting a BackgroundTask built with the constant 26, the
 * context and the received intent to the main thread. createReviewIntent builds that broadcast for
 * an index i through TravelHelpers.alarmIntent, with this receiver as the target.
 */
package com.velbevik.receiver;

import app.media.ExecutorHub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.TravelHelpers;
import com.google.android.gms.maps.model.SharedHelpers;

import app.journal.ui.BackgroundTask;

public class UserReviewBroadcastReceiver extends BroadcastReceiver {

    public static final int DEFAULT_VALUE = 0;

    public static Intent createReviewIntent(int i, Context context) {
        return TravelHelpers.alarmIntent(i, SharedHelpers.packageAction(
                context, new StringBuilder(), ".action.URR"),
                UserReviewBroadcastReceiver.class, context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action is rebuilt from the package name on every call. A null action fails
        // equalsIgnoreCase and is ignored.
        if (SharedHelpers.packageAction(context, new StringBuilder(),
                ".action.URR").equalsIgnoreCase(intent.getAction())) {
            ExecutorHub.postOnMainThread(new BackgroundTask(26, context, intent));
        }
    }
}
