/*
 * Handles location permission outcomes for the trip entry header, with kind choosing which header
 * row is affected. A grant stops the activity's presenter for either kind. A cancel, while the
 * activity is not finishing and has a header presenter, hides the rememberLocation view e for kind
 * 0 or redraws the remember rows from the current trip for other kinds.
 */
package app.trip.support;

import android.view.View;

import app.action.ActionConfig;

import com.velbevik.view.travel.destination.TripEntryActivity;

import trip.ui.TripEntryViews;

public final class TripEntryLocationAdapter implements ActionConfig {
    public final int kind;
    public final TripEntryActivity activity;

    public TripEntryLocationAdapter(TripEntryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onGranted() {
        TripEntryActivity activity = this.activity;
        switch (kind) {
            case 0:
                int i = TripEntryActivity.INIT_FLAG;
                activity.stopPresenter();
                return;
            default:
                int j = TripEntryActivity.INIT_FLAG;
                activity.stopPresenter();
                return;
        }
    }

    @Override
    public final void onCancelled() {
        switch (kind) {
            case 0:
                TripEntryActivity activity = this.activity;
                // Checked first so that no header view is touched on a finishing activity.
                if (!activity.isFinishing()) {
                    TripEntryViews headerPresenter = activity.headerPresenter;
                    if (headerPresenter != null) {
                        ((View) headerPresenter.rememberLocation.e).setVisibility(View.GONE);
                    }
                }
                return;
            default:
                TripEntryActivity activity2 = this.activity;
                if (!activity2.isFinishing()) {
                    TripEntryViews headerPresenter2 = activity2.headerPresenter;
                    if (headerPresenter2 != null) {
                        headerPresenter2.rememberLocation.showRememberRows(headerPresenter2.trip);
                    }
                }
                return;
        }
    }
    // With location access there, the location is asked for the directions (7472 the saved spot,
    // 741 the ship).
    @Override
    public final void onAction() {
        switch (kind) {
            case 0:
                // Both kinds pass the same trailing flags, true and false; only the request code
                // differs.
                activity.requestLocation(7472, true, false);
                return;
            default:
                activity.requestLocation(741, true, false);
                return;
        }
    }
}
