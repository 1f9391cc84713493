package app.cruise.dialog;

import activityresult.ActivityResult;
import activityresult.PermissionListener;

/**
 * Both actions end the same way, by taking the validate button out of its waiting state.
 */
public final class DialogResultCallback implements PermissionListener {

    public final int action;
    public final CruiseRouteDialog dialog;

    public DialogResultCallback(final CruiseRouteDialog dialog, final int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(final Object aResult) {
        ActivityResult result;
        switch (this.action) {
            case 0:
                result = (ActivityResult) aResult;
                dialog.resetValidateButton();
                return;
            default:
                result = (ActivityResult) aResult;
                dialog.resetValidateButton();
                return;
        }
    }
}
