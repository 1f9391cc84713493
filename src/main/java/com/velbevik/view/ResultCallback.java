package com.velbevik.view;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * The result of a system page a screen opens for the user to change a setting (kind 10: the
 * app's settings page, where location access is given). The page returns no data: the screen
 * reads the new state itself the next time it needs it, as its location helpers do.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Nothing is read from the settings page's result.
    }
}
