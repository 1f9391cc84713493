/*
 * Receives activity results for the dialog's two launchers: kind 0 for the MultiRoleHolder
 * launcher and kind 1 for the exact-alarm settings launcher. Both kinds ignore the result itself
 * and only stop the waiting button through resetWaitingButton.
 */
package app.reminder;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ReminderResultCallback implements ActivityResultCallback {

    public final int kind;
    public final LocateTravelerDialog dialog;

    public ReminderResultCallback(LocateTravelerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onActivityResult(Object o1) {
        ActivityResult result = (ActivityResult) o1;
        switch(this.kind) {
            case 0: {
                dialog.resetWaitingButton();
                return;
            }
            default: {
                dialog.resetWaitingButton();
                return;
            }
        }
    }
}
