/*
 * Forwards geofence broadcasts to a MultiTaskRunner on the main thread. This happens only when the
 * IS_GEOFENCE_ACTIVATED preference is true or the intent's MODE extra is 1.
 * getTriggeringRequestIds is a static helper that collects the request ids of an event's
 * triggering geofences.
 */
package com.velbevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;
import app.util.MultiTaskRunner;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import app.account.UserPreferences;

import app.media.ExecutorHub;

import java.util.List;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Returns null rather than an empty array when there are no triggering geofences. Otherwise
     * the ids keep the list's order, so index k matches the k-th geofence.
     */
    public static String[] getTriggeringRequestIds(GeofenceBroadcastReceiver receiver, GeofencingEvent geofencingEvent) {
        String[] strArr;
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        if (AppUtils.isEmptyList(triggeringGeofences)) {
            return null;
        }
        int index = 0;
        strArr = new String[triggeringGeofences.size()];
        for (Geofence geofence : triggeringGeofences) {
            strArr[index] = geofence.getRequestId();
            index++;
        }
        return strArr;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // MODE 1 lets a broadcast through even when geofencing is off in preferences.
            // Preference or runner errors are swallowed.
            if (UserPreferences.getInstance(context).getBooleanPref("IS_GEOFENCE_ACTIVATED",
                    false) || intent.getIntExtra("MODE", -1) == 1) {
                ExecutorHub.postOnMainThread(new MultiTaskRunner(this, intent, context,
                        false, 21));
            }
        } catch (Exception unused) {
        }
    }
}
