/*
 * Routes a map-route click to one of a CarTripDialog's two action helpers: mode 0 starts
 * actionHelper, and any other mode starts tracker2, which is null until startTracking runs.
 */
package app.airport;

import android.view.View;

import app.action.ActionHelper;

public final class DirectionClickListener implements View.OnClickListener {

    public final int mode;
    public final CarTripDialog owner;

    public DirectionClickListener(CarTripDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                ActionHelper.start(owner.actionHelper, owner);
                break;
            }
            default: {
                ActionHelper.start(owner.tracker2, owner);
                break;
            }
        }
    }
}
