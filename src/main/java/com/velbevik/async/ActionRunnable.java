package com.velbevik.async;

import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.messages.MessageStore;
import app.sync2.TripUtils;

import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.travel.destination.TripEntryActivity;

/**
 * Kind 21 follows the trip screen's offline-download switch once the running downloads are
 * cancelled: switched on, the trip is synced again with its guides and maps downloaded; switched
 * off, the downloaded guides and maps are deleted.
 */
public final class ActionRunnable extends BasePlayer {
    public final MessageStore store;
    public final TripEntryActivity activity;
    public final int kind;

    public ActionRunnable(MessageStore store, TripEntryActivity activity, int kind) {
        this.store = store;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object loadInBackground() {
        return ((SwitchButtonSmall) store.lock).isChecked();
    }

    @Override
    public void onRelease(Object downloadOn) {
        if (GuideDataUtils.isActivityInvalid(activity)) {
            return;
        }
        if (Boolean.TRUE.equals(downloadOn)) {
            TripUtils.scheduleTravelSync(activity.getApplicationContext(), false);
        } else {
            TripUtils.deleteData(activity.getApplicationContext(), false);
        }
    }
}
