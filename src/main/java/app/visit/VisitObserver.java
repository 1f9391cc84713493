/*
 * Observer for VisitSwitchDialog with two roles, chosen by kind. Kind 0 takes a SyncState, copies
 * its timestamp and count into the dialog, and posts either a TripTask for the dialog's period or
 * a kind 2 VisitUpdateTask. Any other kind stores the received Trip as the dialog's visitRecord,
 * which VisitUpdateTask later reads.
 */
package app.visit;

import androidx.lifecycle.Observer;

import app.media.ExecutorHub;
import app.model.SyncState;
import app.poi2.Trip;
import app.search.TripTask;

import java.time.OffsetDateTime;

public final class VisitObserver implements Observer {


    public final VisitSwitchDialog owner;
    public final int kind;

    public VisitObserver(VisitSwitchDialog owner, int what) {
        this.kind = what;
        this.owner = owner;
    }

    @Override

    public final void onChanged(Object record) {

        switch (kind) {

            case 0:
                SyncState state = (SyncState) record;
                final VisitSwitchDialog owner = this.owner;
                // A null state is ignored and leaves the dialog's fields unchanged.
                if (state == null) {
                    return;
                }
                // Timestamp and count are stored on the dialog first, so later tasks and deletes
                // read these latest values.
                OffsetDateTime visitTime = owner.visitTime = state.timestamp;
                int count = owner.count = state.count;
                if (state.enabled) {
                    int day = owner.periodId;
                    ExecutorHub.postOnMainThread(new TripTask(owner, visitTime, day, 12));
                } else {
                    // When the state is disabled, the count goes in as the period type of a kind 2
                    // update, which writes it as the visit's day number.
                    ExecutorHub.postOnMainThread(new VisitUpdateTask(owner, count, 2));
                }
                break;

            default:
                Trip trip = (Trip) record;
                this.owner.visitRecord = trip;
                break;
        }

    }

}
