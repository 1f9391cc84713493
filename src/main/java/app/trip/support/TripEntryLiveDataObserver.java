/*
 * Forwards each emitted value, cast to WorkInfo, to the owning controller's activity through
 * handleWorkInfo. The kind (0 from confirmAdd, 1 from confirmRemove) does not change the call
 * made. A value that is not a WorkInfo throws ClassCastException at the cast.
 */
package app.trip.support;

import androidx.lifecycle.Observer;

import androidx.work.WorkInfo;

public final class TripEntryLiveDataObserver implements Observer {
    public final int kind;
    public final TripEntryController owner;

    public TripEntryLiveDataObserver(TripEntryController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        WorkInfo resultState;
        int kind = this.kind;
        resultState = (WorkInfo) obj;
        switch (kind) {
            case 0:
                this.owner.activity.handleWorkInfo(resultState);
                return;
            case 1:
                this.owner.activity.handleWorkInfo(resultState);
                return;
            default:
                this.owner.activity.handleWorkInfo(resultState);
                return;
        }
    }
}
