/*
 * Runs when an activity result arrives for the general settings screen and refreshes the
 * fragment's switch states. The action fixed at construction picks the path: 0 also logs analytics
 * event 901, 1 refreshes only, and any other value is handled like 1.
 */
package app.expense2;

import com.velbevik.view.settings.app.GeneralSettingsFragment;

import androidx.activity.result.ActivityResultCallback;

import app.events.Analytics;

public final class GeneralSettingsCallback implements ActivityResultCallback {
    public final int action;
    public final GeneralSettingsFragment fragment;

    public GeneralSettingsCallback(GeneralSettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * The result object i is never read. Only the action decides what happens, so every result,
     * including a cancelled one, refreshes the switches.
     */
    @Override public final void onActivityResult(Object i) {
        switch (action) {
            case 0: continueNotificationSettingChange(fragment); break;
            case 1: alwaysAvailableChanged(fragment); break;
            default: continueLocationPermissionChangedCallback(fragment);
        }
    }

    private void continueNotificationSettingChange(GeneralSettingsFragment fragment) {
        // Refresh switch states.
        fragment.refreshSwitchStates();

        // Logged after the refresh, with the activity the fragment is attached to at that moment.
        Analytics.logEvent( 901, fragment.getActivity());
    }

    private void alwaysAvailableChanged(GeneralSettingsFragment fragment)  {
        // Refresh switch states.
        fragment.refreshSwitchStates();
    }

    private void continueLocationPermissionChangedCallback(GeneralSettingsFragment fragment) {
        // Refresh switch states.
        fragment.refreshSwitchStates();
    }
}
