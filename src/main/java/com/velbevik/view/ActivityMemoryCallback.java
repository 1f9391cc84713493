/*
 * Refreshes the memory-space check on the owning BaseNotificationActivity whenever an activity
 * launched for a result returns, and lets callers ask whether that activity is still not
 * finishing.
 */
package com.velbevik.view;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityMemoryCallback implements ActivityResultCallback<ActivityResult> {
    public final BaseNotificationActivity activity;

    public ActivityMemoryCallback(BaseNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult obj) {
        // The ActivityResult is ignored, so a cancelled result triggers the same check.
        this.activity.onTryCheckMemorySpace();
    }

    public boolean isRunning() {
        return !this.activity.isFinishing();
    }
}
