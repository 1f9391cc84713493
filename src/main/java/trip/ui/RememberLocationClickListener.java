/*
 * Handles taps on the remember-location row. TripEntryViews wires kind 0 to the switch and kind 1
 * to the direction button. The casts expect owner.secondary to be the TripEntryViews and
 * owner.primary the TripEntryLocationCallback. With no trip, or an inactive one, the switch opens
 * the activity's offlineDialog. For an active trip it clears the saved spot, cancels the trip's
 * alarm and stops the presenter. Any kind other than 0 opens connectionDialog.
 */
package trip.ui;

import android.view.View;

import com.velbevik.receiver.CruiseBroadcastReceiver;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.trip.support.TripEntryLocationCallback;

import app.messages.DependencyDao;

import app.action.ActionHelper;

import app.deeplink.ManageFlightInfo;

public final class RememberLocationClickListener implements View.OnClickListener {
    public final int kind;
    public final DependencyDao owner;

    public RememberLocationClickListener(DependencyDao compositeHolder, int i) {
        this.kind = i;
        this.owner = compositeHolder;
    }

    @Override
    public final void onClick(View view) {
        DependencyDao compositeHolder = this.owner;
        switch (this.kind) {
            case 0:
                // The trip is read at tap time, so this acts on whatever trip TripObserver stored
                // most recently.
                ManageFlightInfo trip = ((TripEntryViews) compositeHolder.secondary).trip;
                TripEntryActivity tripEntryActivity = ((TripEntryLocationCallback) compositeHolder.primary).activity;
                if (trip == null || !trip.isActive()) {
                    ActionHelper.start(tripEntryActivity.offlineDialog, tripEntryActivity);
                } else {
                    // The saved spot is cleared in the database before the alarm for this trip id
                    // is cancelled, and the presenter is stopped only after both.
                    com.bumptech.glide.TripHelper.clearSavedSpot(tripEntryActivity.getDb());
                    CruiseBroadcastReceiver.cancelSaveTimeTimeAlarm(trip.id, tripEntryActivity.getApplicationContext());
                    int state = TripEntryActivity.screenState;
                    tripEntryActivity.stopPresenter();
                }
                return;
            default:
                TripEntryActivity tripEntryActivity2 = ((TripEntryLocationCallback) compositeHolder.primary).activity;
                ActionHelper.start(tripEntryActivity2.connectionDialog, tripEntryActivity2);
                return;
        }
    }
}
