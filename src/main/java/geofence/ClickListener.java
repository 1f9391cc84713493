/*
 * Routes clicks from the two header buttons of GeofenceSettingsFragment, with the int given at
 * construction picking the behaviour. The fragment wires 0 to its back button and 1 to its save
 * button.
 */
package geofence;

import android.view.View;

import app.action.ActionHelper;
import app.list.BaseListFragment2;

public final class ClickListener implements View.OnClickListener {
    public final int action;
    public final GeofenceSettingsFragment fragment;

    public ClickListener(GeofenceSettingsFragment geofenceSettingsFragment, int action) {
        this.action = action;
        this.fragment = geofenceSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // 0: back button, otherwise: save button
        switch (this.action) {
            // Any value other than 0 starts the fragment's tracker through ActionHelper, and
            // passes the fragment itself as the second argument.
            default: {
                BaseListFragment2 baseListFragment2 = this.fragment;
                ActionHelper.start(baseListFragment2.tracker, baseListFragment2);
                break;
            }
            case 0: {
                this.fragment.dismiss();
            }
        }
    }
}
