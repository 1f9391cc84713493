/*
 * Timer task that acts on its owner fragment according to kind. Kind 0 refreshes the delay text.
 * Any other kind starts tracking on the owner's refreshTimer.
 */
package pridatro;

import download.DownloadOutcome;
import app.guide.util.GuideDataUtils;

import java.util.TimerTask;

public final class AirportRefreshTask extends TimerTask {
    public final int kind;
    public final PridaTroFragment owner;

    public AirportRefreshTask(PridaTroFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch(kind) {
            default: {
                PridaTroFragment owner = this.owner;
                // The check skips the work once the fragment is gone, since onDestroy sets
                // refreshTimer to null.
                if (!GuideDataUtils.isFragmentGone(owner)) {
                    DownloadOutcome timer = owner.refreshTimer;
                    timer.startTracking();
                    break;
                }

                break;
            }
            case 0: {
                owner.updateDelayText();
                break;
            }
        }
    }
}
