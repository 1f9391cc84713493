/*
 * Used by TripLoadTask when restarting workers, it follows WorkInfo updates. ENQUEUED shows
 * progress, SUCCEEDED hides it and opens the guide, and FAILED or CANCELLED only hide it. Other
 * states, a null WorkInfo or an invalid activity change nothing.
 */
package app.guide.util;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.velbevik.dao.model.container.travel.TravelRole;

import app.launcher.ActivityLauncher;

public final class WorkStateObserver implements Observer {
    public final FragmentActivity activity;
    public final int mode;
    public final TravelRole voyage;

    public WorkStateObserver(FragmentActivity activity, int mode, TravelRole travelRole) {
        this.activity = activity;
        this.mode = mode;
        voyage = travelRole;
    }

    @Override
    public final void onChanged(Object value) {
        WorkInfo result = (WorkInfo) value;
        FragmentActivity current = this.activity;
        if (!GuideDataUtils.isActivityInvalid(current) && result != null) {
            WorkInfo.State enqueued = WorkInfo.State.ENQUEUED;
            WorkInfo.State state = result.getState();
            if (state == enqueued) {
                ActivityLauncher.showProgress(current);
            } else if (state == WorkInfo.State.SUCCEEDED) {
                ActivityLauncher.hideProgress(current);
                // The field named mode holds the voyage id passed in by TripLoadTask and goes to
                // openGuideDirect as the id.
                GuideDataUtils.openGuideDirect(this.mode, current, voyage);
            } else if (state == WorkInfo.State.FAILED || state == WorkInfo.State.CANCELLED) {
                ActivityLauncher.hideProgress(current);
            }
        }
    }
}
