package com.velbevik.view;

import androidx.work.WorkInfo;

/**
 * Base of the screens that follow background work: a screen that runs cancellable work is told of the
 * cancelling work's state.
 */
public abstract class BaseNotificationActivity extends BaseInAppActivity {

    /**
     * Called with the state of the work that cancels a running download or sync. Screens that show
     * progress for it override this.
     */
    public void onCancelWorkChanged(WorkInfo info) {
    }
}
