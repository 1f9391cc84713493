/*
 * Touch listener that toggles one of two mutually exclusive distance preferences and then re-sorts
 * the owning guide list by distance. Kind 0 flips distance_unit_key2, and any other kind flips
 * distance_unit_key3.
 */
package pridatro;

import android.view.MotionEvent;
import android.view.View;

import app.account.UserPreferences;

public final class DistanceUnitTouchListener implements View.OnTouchListener {
    public final int kind;
    public final GuideListFragment owner;

    public DistanceUnitTouchListener(GuideListFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(kind) {
            default: {
                GuideListFragment owner = this.owner;
                // The other flag is cleared first, so at most one of the two flags is true after
                // the touch.
                owner.settings.putBooleanPref("distance_unit_key2", false);
                // The current value is read through UserPreferences but written through
                // owner.settings, so both must refer to the same stored values for the flip to
                // work.
                boolean newVal = !UserPreferences.getInstance(owner.getContext()).getBooleanPref("distance_unit_key3", false);
                owner.settings.putBooleanPref("distance_unit_key3", newVal);
                owner.updateSortByDistance();
                break;
            }
            case 0: {
                GuideListFragment owner = this.owner;
                boolean newVal = !UserPreferences.getInstance(owner.getContext()).getBooleanPref("distance_unit_key2", false);
                owner.settings.putBooleanPref("distance_unit_key2", newVal);
                owner.settings.putBooleanPref("distance_unit_key3", false);
                owner.updateSortByDistance();
                break;
            }
        }

        // Returning true marks the touch as consumed, so the event is not passed on to the view's
        // own handling.
        return true;
    }
}
