/*
 * Action for the dialog: mode 0 dismisses it, and any other mode requests a location with code
 * 731, which the dialog handles in onLocationReceived.
 */
package app.cruise.dialog;

import app.action.ActionConfig;
import app.location.LocationComparator;

public final class DialogActionTask implements ActionConfig {

    public final int mode;
    public final CruiseRouteDialog dialog;

    public DialogActionTask(final CruiseRouteDialog dialog, final int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                return;
            default:
                final CruiseRouteDialog client = this.dialog;
                LocationComparator.request(731, true, true, client);
                return;
        }
    }
}
