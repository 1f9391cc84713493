/*
 * Handles two taps on a transport detail fragment: action 0 starts a travel sync and shows
 * progress while its work runs, and any other value starts the fragment's ActionHelper.
 */
package app.airport;

import android.view.View;

import androidx.lifecycle.LiveData;

import app.calendar.ViewStateObserver;
import app.action.ActionHelper;
import app.sync2.TripUtils;
import work.observers.LatestWorkObserver;

public final class ReloadClickListener implements View.OnClickListener {
    public final int action;
    public final TransportDetailFragment transferFragment;

    public ReloadClickListener(TransportDetailFragment tripTransferFragment, int action) {
        this.action = action;
        this.transferFragment = tripTransferFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                TransportDetailFragment attached = this.transferFragment;
                // The update button is disabled, and the waiting button has auto-end turned off
                // and starts loading, all before the sync is scheduled, so progress shows from the
                // moment of the tap.
                attached.updateButton.setEnabled(false);
                attached.waitingUpdateButton.setAutoEndLoading(false);
                attached.waitingUpdateButton.startLoading();
                LiveData updatedTrip = TripUtils.scheduleTravelSync(attached.getContext(), false).getWorkInfosLiveData();
                ViewStateObserver eventObserver = new ViewStateObserver(attached, 6);
                LatestWorkObserver errorObserver = new LatestWorkObserver(eventObserver);
                // Bound to the view lifecycle owner, the observer is removed when the fragment's
                // view is destroyed, so later work updates never reach a dead view.
                updatedTrip.observe(attached.getViewLifecycleOwner(), errorObserver);
                return;
            default:
                TransportFragment attached2 = this.transferFragment;
                ActionHelper.start(attached2.actionHelper, attached2);
                return;
        }
    }
}
