package download;

import android.os.Handler;
import android.os.Looper;

import app.location.LocationComparator;

/**
 * WaitingGPSFragment's tracker: while it waits for a fix, runs its tick at once and then every
 * LocationComparator.UPDATE_INTERVAL_MILLIS on the main thread, until it is stopped.
 */
public final class DownloadOutcome implements Runnable {
    public final Runnable tick;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean tracking;

    public DownloadOutcome(Runnable tick) {
        this.tick = tick;
    }

    /** Starting a running tracker changes nothing. */
    public final void startTracking() {
        if (!tracking) {
            tracking = true;
            handler.post(this);
        }
    }

    public final void stopTracking() {
        tracking = false;
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        if (tracking) {
            tick.run();
            handler.postDelayed(this, LocationComparator.UPDATE_INTERVAL_MILLIS);
        }
    }
}
