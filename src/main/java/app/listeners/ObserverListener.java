/*
 * Reacts to LiveData changes for a BaseBrowsePoiActivity, with the mode fixed at construction
 * deciding how onChanged reads the value. Mode 0 treats it as a Trip and any other mode as a
 * DialogResult. Both branches do nothing once the activity is finishing, so values delivered after
 * finish are dropped.
 */
package app.listeners;

import android.os.Handler;

import androidx.lifecycle.Observer;

import app.journal.ActionTask;
import app.media.ExecutorHub;
import app.poi2.Trip;

import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.events.DialogResult;

public final class ObserverListener implements Observer {

    public final int mode;
    public final BaseBrowsePoiActivity activity;

    public ObserverListener(BaseBrowsePoiActivity activity, int lambdaIndex) {
        this.mode = lambdaIndex;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        BaseBrowsePoiActivity poiActivity = this.activity ;
        switch (mode) {
            case 0:
                Trip trip = (Trip) obj;
                int start = BaseBrowsePoiActivity.defaultValue;
                if (!poiActivity.isFinishing()) {
                    // The Trip value itself is not read; the change only schedules ActionTask 9 on
                    // the hub's cleanup executor, passing the main-thread handler along.
                    ActionTask b = new ActionTask(poiActivity, 9);
                    ExecutorHub companion = ExecutorHub.getInstance();
                    Handler mainThreadHandler = companion.mainHandler;
                    ExecutorHub.submitTask(false, false, companion.cleanupExecutor, mainThreadHandler, b);
                }
                return;
            default:
                DialogResult dialogResult = (DialogResult) obj;
                int start2 = BaseBrowsePoiActivity.defaultValue;
                // Only a result that matches the pair checked here opens TripEntryActivity, and
                // both boolean flags are false.
                if (!poiActivity.isFinishing() && DialogResult.matches(dialogResult, 83, 84)) {
                    TripEntryActivity.open(poiActivity, false, false);
                }
        }
    }

}
