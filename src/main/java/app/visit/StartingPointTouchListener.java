/*
 * Touch listener for the two starting point toggles of a ReOrderDialog. Kind 0 saves choice 0
 * directly. Any other kind starts a location request through the dialog's locationHelper, and the
 * result of that request decides the choice.
 */
package app.visit;

import android.view.MotionEvent;
import android.view.View;

import app.account.UserPreferences;

import app.action.ActionHelper;

public final class StartingPointTouchListener implements View.OnTouchListener {

    public final ReOrderDialog owner;
    public final int kind;

    public StartingPointTouchListener(ReOrderDialog owner, int action) {
        this.kind = action;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                (UserPreferences.getInstance(owner.getContext())).putIntPref(0, "U_ORDER_STARTING_POINT");
                return true;
            default:
                // The preference is not written here; the dialog's location callbacks set it to 1
                // on success or back to 0 when out of bounds.
                ActionHelper.start(owner.locationHelper, owner);
                return true;
        }
    }
}
