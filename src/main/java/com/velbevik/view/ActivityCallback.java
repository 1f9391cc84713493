package com.velbevik.view;

import android.app.Activity;

import app.guide.util.GuideDataUtils;

import binding.RunningState;

/**
 * A background job's hold on the screen that started it: the job goes on while the screen is
 * there and not finishing.
 */
public final class ActivityCallback implements RunningState {
    public final Activity activity;

    public ActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isRunning() {
        return !GuideDataUtils.isActivityInvalid(activity);
    }
}
