/*
 * On a system time zone change, posts a SyncJob with argument 2 and records the new zone id in
 * PREF_TIMEZONE, but only when the offset has actually changed.
 */
package com.velbevik.receiver;

import app.media.BasePlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.account.UserPreferences;

import java.util.TimeZone;

import app.sync2.SyncJob;

import app.media.ExecutorHub;

public class TimeZoneBroadcastReceiver extends BroadcastReceiver {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.intent.action.TIMEZONE_CHANGED".equalsIgnoreCase(intent.getAction())) {
            BasePlayer instance = UserPreferences.getInstance(context);
            String stringPrefPlain = instance.getStringPrefPlain(
                    "PREF_TIMEZONE", null);
            // Offsets are compared at the same instant. For example, a stored Europe/Oslo and a
            // new Europe/Berlin both give 3600000 ms in winter, so no sync runs and the old id
            // stays stored. A null stored value always triggers the sync.
            String id = TimeZone.getDefault().getID();
            long currentTimeMillis = System.currentTimeMillis();

            // Only act when the current offset really differs from the stored zone
            if (stringPrefPlain == null ||
                    TimeZone.getTimeZone(stringPrefPlain).getOffset(currentTimeMillis) !=
                            TimeZone.getTimeZone(id).getOffset(currentTimeMillis)) {
                ExecutorHub.postOnMainThread(new SyncJob(context, 2));
                instance.putStringSecure("PREF_TIMEZONE", id);
            }

        }
    }
}
