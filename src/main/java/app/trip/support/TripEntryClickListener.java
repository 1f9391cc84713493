/*
 * Acts as one click handler whose kind, fixed at construction, picks the action. Kind 0 clears the
 * activity's shouldSaveScroll flag and then posts an ActionTask with code 14 to the callback
 * thread. Kind 1 opens the account dialog, and any other kind opens the share-link dialog; both
 * dialogs use the activity's support fragment manager.
 */
package app.trip.support;

import android.view.View;

import account.AccountDialog;
import app.media.ExecutorHub;
import app.journal.ActionTask;
import app.journal.ui.ShareTripLinkDialog;

import com.velbevik.view.travel.destination.TripEntryActivity;

public final class TripEntryClickListener implements View.OnClickListener {
    public final int kind;
    public final TripEntryActivity activity;

    public TripEntryClickListener(TripEntryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                TripEntryActivity activity = this.activity;
                activity.shouldSaveScroll = false;
                ExecutorHub.postOnCallbackThread(new ActionTask(activity, 14));
                return;
            }
            case 1:
                AccountDialog.openDialog(activity.getSupportFragmentManager());
                return;
            default:
                ShareTripLinkDialog.showShareLinkDialog(activity.getSupportFragmentManager());
                return;
        }
    }
}
