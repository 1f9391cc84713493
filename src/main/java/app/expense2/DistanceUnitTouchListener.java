/*
 * Handles a touch by writing one boolean distance-unit setting in two places: an in-memory flag on
 * AppSettings and the stored "distance_unit_key" preference. Action 0 writes true to both, and any
 * other action writes false.
 */
package app.expense2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.account.UserPreferences;
import app.util.AppSettings;

public final class DistanceUnitTouchListener implements View.OnTouchListener {

    public final Context context;
    public final int action;

    public DistanceUnitTouchListener(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only 0 selects the true path. Every other value, including negative ones, falls to the
        // false path.
        switch (action) {
            case 0: return metricListener(context);
            default: return imperialListener(context);
        }
    }

    private boolean metricListener(Context context) {
        AppSettings.getInstance(context).hasLoadedFlag = true;
        UserPreferences.getInstance(context).putBooleanPref("distance_unit_key", true);
        // Returning true tells Android the touch was consumed, so the view's own touch handling
        // does not run.
        return true;
    }

    private boolean imperialListener(Context context) {
        AppSettings.getInstance(context).hasLoadedFlag = false;
        UserPreferences.getInstance(context).putBooleanPref("distance_unit_key", false);
        return true;
    }

}
