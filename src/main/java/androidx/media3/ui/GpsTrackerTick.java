package androidx.media3.ui;

import com.velbevik.view.map.gps.WaitingGPSFragment;

import app.location.LocationComparator;

/**
 * The tick of WaitingGPSFragment's tracker: asks for position updates for the fragment's
 * callback, which stops them again at the first fix (status 729).
 */
public final class GpsTrackerTick implements Runnable {
    public final WaitingGPSFragment fragment;

    public GpsTrackerTick(WaitingGPSFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.locationCallback != null && fragment.getContext() != null) {
            LocationComparator.requestUpdates(fragment.locationCallback, fragment);
        }
    }
}
