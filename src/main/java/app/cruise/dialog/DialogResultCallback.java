/*
 * Activity-result callback for the dialog: for either action it ignores the result and stops the
 * validate button from waiting.
 */
package app.cruise.dialog;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class DialogResultCallback implements ActivityResultCallback {

    public final int action;
    public final CruiseRouteDialog dialog;

    public DialogResultCallback(final CruiseRouteDialog dialog, final int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onActivityResult(final Object aResult) {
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
