/*
 * Records one of three outcomes as an int in private prefs under the key UTA: 2 on action, 4 on
 * cancel and 3 on request-again. The action path also registers the location workers. On Android Q
 * or later, when full location permission is held, it also shows the location-disabled dialog with
 * code 4400000.
 */
package app.trip.support;

import android.content.Context;

import app.device.DeviceUtils;
import app.action.ActionConfig;
import app.util.AppUtils;
import app.util.PrivatePrefs;

import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.workers.location.BaseLocationWorker;

public final class TripEntryLocationCallback implements ActionConfig {
    public final TripEntryActivity activity;

    public TripEntryLocationCallback(TripEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        TripEntryActivity activity = this.activity;
        Context applicationContext = activity.getApplicationContext();
        PrivatePrefs.getPrivatePrefs(applicationContext).putIntPref(2, "UTA");
        BaseLocationWorker.registerWorkers(applicationContext);
        if (DeviceUtils.isAndroidQOrLater() && AppUtils.hasFullLocationPermission(applicationContext)) {
            helpers.AppUtils.showLocationDisabledDialog(4400000, activity);
        }
    }

    @Override
    public void onCancelled() {
        PrivatePrefs.getPrivatePrefs(activity.getApplicationContext()).putIntPref(4, "UTA");
    }
    public void onRequestAgain() {
        PrivatePrefs.getPrivatePrefs(activity.getApplicationContext()).putIntPref(3, "UTA");
    }
}
