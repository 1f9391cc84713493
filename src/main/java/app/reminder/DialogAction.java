/*
 * Runs one action for the locate-traveler dialog, chosen by kind. Kind 0 closes the dialog. Any
 * other kind asks LocationComparator for a location under tag 731, and the dialog's
 * onLocationReceived acts on that tag.
 */
package app.reminder;

import app.location.LocationComparator;
import app.util3.AppUtils;

public final class DialogAction extends AppUtils {

    public final int kind;
    public final LocateTravelerDialog dialog;

    public DialogAction(LocateTravelerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        switch(this.kind) {
            case 0: {
                dialog.dismiss();
                return;
            }

            default: {
                LocateTravelerDialog d = dialog;
                LocationComparator.request(731, true, true, d);
                return;
            }

        }
    }
}
