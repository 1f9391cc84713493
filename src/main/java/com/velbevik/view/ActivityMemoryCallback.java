package com.velbevik.view;

public final class ActivityMemoryCallback implements e.b_2, fd.b_2 {
    public final BaseNotificationActivity activity;

    public ActivityMemoryCallback(BaseNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object obj) {
        this.activity.onTryCheckMemorySpace();
    }

    @Override
    public boolean isRunning() {
        // Counts as running until the activity starts finishing.
        return !this.activity.isFinishing();
    }
}
