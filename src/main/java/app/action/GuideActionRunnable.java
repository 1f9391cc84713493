/*
 * Starts one of two permission requests for a guide screen through LocationComparator.request,
 * with kind choosing the request code: 0 gives 736 and any other value gives 737.
 */
package app.action;

import app.location.LocationComparator;

import com.velbevik.view.guide.GuideActivityFragment;

public final class GuideActionRunnable implements ActionConfig {

    public final int kind;
    public final GuideActivityFragment fragment;

    public GuideActionRunnable(int type, GuideActivityFragment f) {
        this.kind = type;
        this.fragment = f;
    }

    @Override
    public final void onAction()
    {
        // Only kind 0 is singled out; every other value takes the default branch.
        switch (this.kind) {
            case 0:
                GuideActivityFragment checkLocationPermission = fragment;
                LocationComparator.request(736, true, false, checkLocationPermission);
                break;
            default:
                GuideActivityFragment checkCameraPermission = fragment;
                LocationComparator.request(737, true, false, checkCameraPermission);
                break;
        }
    }
}
