/*
 * Handles a location request outcome for the trip entry header, with kind picking both the request
 * code and the cancel behaviour. A cancel redraws the remember rows from the current trip for kind
 * 1 and hides rememberLocation view e for kind 2. Both cases act only while the activity is not
 * finishing and has a header presenter; kind 0 and other kinds ignore cancels. Every action asks
 * for location with flags true and false and a code fixed by kind.
 */
package app.trip.support;

import android.view.View;

import app.action.ActionConfig;

import com.velbevik.view.travel.destination.TripEntryActivity;

import trip.ui.TripEntryViews;

public final class TripEntryRequestAdapter implements ActionConfig {
    public final int kind;
    public final TripEntryActivity activity;

    public TripEntryRequestAdapter(TripEntryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCancelled() {
        switch (kind) {
            case 1:
                TripEntryActivity activity = this.activity;
                if (!activity.isFinishing()) {
                    TripEntryViews headerPresenter = activity.headerPresenter;
                    if (headerPresenter != null) {
                        headerPresenter.rememberLocation.showRememberRows(headerPresenter.trip);
                    }
                }
                break;
            case 2:
                TripEntryActivity activity2 = this.activity;
                if (!activity2.isFinishing()) {
                    TripEntryViews headerPresenter2 = activity2.headerPresenter;
                    if (headerPresenter2 != null) {
                        ((View) headerPresenter2.rememberLocation.e).setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public final void onAction() {
        switch (kind) {
            case 0:
                activity.requestLocation(724, true, false);
                return;
            case 1:
                activity.requestLocation(720, true, false);
                return;
            case 2:
                activity.requestLocation(723, true, false);
                return;
            default:
                activity.requestLocation(726, true, false);
                return;
        }
    }
}
