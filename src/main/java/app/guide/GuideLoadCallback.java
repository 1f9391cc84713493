package app.guide;

import androidx.lifecycle.LifecycleOwner;

import com.velbevik.view.settings.app.GeneralSettingsFragment;

import app.action.ActionConfig;
import app.dravolia.BaseDravoLiaFragment;
import app.location.LocationComparator;
import app.tellavia.LocationBrowserFragment;

/**
 * What a screen does once the location access its ActionHelper asked for is there. Kind 3 and 7
 * start the position updates of a place list and of a place browser; kind 2 and 9 (the sort choice
 * of a list and the geofence settings, request 728), 4 (the itinerary order, 730) and 8 (the augmented reality view, 722) ask
 * for the position once, with the waiting shown; kind 12 shows the settings' switches as the
 * access now is; any other kind asks for its screen's position once.
 */
public final class GuideLoadCallback implements ActionConfig {
    public final int kind;
    public final Object target;

    public GuideLoadCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAction() {
        switch (kind) {
            case 2:
            case 9:
                LocationComparator.request(728, true, false, (LifecycleOwner) target);
                return;
            case 3: {
                BaseDravoLiaFragment fragment = (BaseDravoLiaFragment) target;
                LocationComparator.requestUpdates(fragment.locationCallback, fragment);
                return;
            }
            case 4:
                LocationComparator.request(730, true, false, (LifecycleOwner) target);
                return;
            case 7: {
                LocationBrowserFragment fragment = (LocationBrowserFragment) target;
                LocationComparator.requestUpdates(fragment.locationCallback2, fragment);
                return;
            }
            case 8:
                LocationComparator.request(722, true, false, (LifecycleOwner) target);
                return;
            case 12:
                ((GeneralSettingsFragment) target).refreshSwitchStates();
                return;
            default:
                LocationComparator.request(0, true, false, (LifecycleOwner) target);
        }
    }
}
