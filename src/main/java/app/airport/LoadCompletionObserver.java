/*
 * Watches WorkManager progress for FlightDialogFragment. Once the tracked work is finished and the
 * fragment is still present, it calls refreshAirportGuides(key, value, true).
 */
package app.airport;

import androidx.lifecycle.Observer;

import java.util.List;

import app.guide.util.GuideDataUtils;
import androidx.work.WorkInfo;

/**
 * Refreshes the airport guides for key/value once loading is finished. Mode 0 receives a list of
 * WorkInfo; every other mode receives a single WorkInfo.
 */
public final class LoadCompletionObserver implements Observer {
    public final int mode;
    public final FlightDialogFragment owner;
    public final String key;
    public final String value;
    public LoadCompletionObserver(FlightDialogFragment owner, String key, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onChanged(Object data) {
        switch (mode) {
            default:
                WorkInfo result = (WorkInfo) data;
                // Results arriving after the fragment has gone are ignored.
                boolean shouldSkip = GuideDataUtils.isFragmentGone(owner);
                if (!shouldSkip && result != null) {
                    // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so a failed job also
                    // triggers the refresh.
                    boolean isCompleted = result.getState().isFinished();
                    if (isCompleted) {
                        owner.refreshAirportGuides(key, value, true);
                    }
                }
                break;
            case 0:
                List results = (List) data;
                boolean isGone = GuideDataUtils.isFragmentGone(owner);
                if (!isGone) {
                    // The loop stops at the first unfinished item. Example: [SUCCEEDED, RUNNING]
                    // gives false and no refresh. An empty list leaves the value true, so the
                    // refresh runs.
                    boolean allCompleted = true;
                    for (WorkInfo item : (List<WorkInfo>) results) {
                        allCompleted = item.getState().isFinished();
                        if (!allCompleted) {
                            break;
                        }
                    }
                    if (allCompleted) {
                        owner.refreshAirportGuides(key, value, true);
                    }
                }
                break;
        }
    }
}
