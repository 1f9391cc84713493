/*
 * Handles taps on the remember-ship row. TripEntryViews wires kind 0 to the switch and kind 1 to
 * the direction button. The casts expect owner.secondary to be the TripEntryViews and
 * owner.primary the TripEntryLocationCallback. The switch clears the saved spot only when a trip
 * is loaded, has rememberShip set and is active. In every other case it opens the activity's
 * mapDialog. Any kind other than 0 opens guideDialog.
 */
package trip.ui;

import android.view.View;

import com.velbevik.receiver.CruiseBroadcastReceiver;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.trip.support.TripEntryLocationCallback;

import app.messages.CompositeHolder;

import app.action.ActionHelper;

import app.deeplink.ManageFlightInfo;

public final class RememberShipClickListener implements View.OnClickListener {
    public final int kind;
    public final CompositeHolder owner;

    public RememberShipClickListener(CompositeHolder compositeHolder, int i) {
        this.kind = i;
        this.owner = compositeHolder;
    }

    @Override
    public final void onClick(View view) {
        CompositeHolder compositeHolder = this.owner;
        switch (this.kind) {
            case 0:
                // The trip is read at tap time, so the current value stored by TripObserver
                // decides the branch.
                ManageFlightInfo trip = ((TripEntryViews) compositeHolder.secondary).trip;
                TripEntryActivity tripEntryActivity = ((TripEntryLocationCallback) compositeHolder.primary).activity;
                if (trip != null && trip.rememberShip && trip.isActive()) {
                    // The saved spot is cleared first, then the trip's alarm is cancelled by id,
                    // and the presenter is stopped last.
                    com.bumptech.glide.TripHelper.clearSavedSpot(tripEntryActivity.getDb());
                    CruiseBroadcastReceiver.cancelSaveTimeAlarm(trip.id, tripEntryActivity.getApplicationContext());
                    int state = TripEntryActivity.screenState;
                    tripEntryActivity.stopPresenter();
                } else {
                    ActionHelper.start(tripEntryActivity.mapDialog, tripEntryActivity);
                }
                return;
            default:
                TripEntryActivity tripEntryActivity2 = ((TripEntryLocationCallback) compositeHolder.primary).activity;
                ActionHelper.start(tripEntryActivity2.guideDialog, tripEntryActivity2);
                return;
        }
    }
}
