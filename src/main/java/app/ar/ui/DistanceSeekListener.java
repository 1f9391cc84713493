/*
 * Turns seek bar moves into the AR maximum distance, both on each progress change and again when
 * the touch ends. Each time it saves the bar's value as a preference and copies it to the
 * AugmentedRealityActivity held in host.owner. It then closes the overlay panels, clears
 * ItemRegistry.selectedIndex, rewrites the distance label through BoundsFactory.formatDistance and
 * calls refresh on the activity. Both callbacks run the same steps, so a change to one belongs in
 * the other.
 */
package app.ar.ui;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.BoundsFactory;

import com.ceag.app.R;
import com.velbevik.ar.AugmentedRealityActivity;

import app.flight.FlightDetailsFragment;

import app.account.UserPreferences;

import app.ui.util.ItemRegistry;

public final class DistanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FlightDetailsFragment host;

    public DistanceSeekListener(FlightDetailsFragment host) {
        this.host = host;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        FlightDetailsFragment host = this.host;
        try {
            // The preference is saved before the activity check, so it keeps the new value even
            // when host.owner is null; bar.getProgress() is read here rather than the progress
            // argument.
            UserPreferences.getInstance(bar.getContext()).putIntPref(bar.getProgress(), "com.velbevik.pref.key.ar.distance");
            // The cast throws when owner is not an AugmentedRealityActivity, and the catch below
            // then skips every later step without a trace.
            AugmentedRealityActivity activity = (AugmentedRealityActivity) host.owner;
            if (activity != null) {
                // The chained assignment sets maxDistance on the activity and keeps the same int
                // for the label below.
                int progressValue = activity.maxDistance = bar.getProgress();
                ArOverlayViews overlays = activity.overlayViews;
                if (overlays != null) {
                    overlays.panelView.setVisibility(View.GONE);
                    ItemRegistry.selectedIndex = -1;
                    overlays.bottomPanel.setVisibility(View.GONE);
                }
                double distance = progressValue;
                boolean flag = activity.useImperialUnits;
                FlightDetailsFragment infoHolder = activity.distanceInfo;
                if (infoHolder != null) {
                    Context applicationContext = activity.getApplicationContext();
                    TextView label = (TextView) infoHolder.label;
                    if (label != null) {
                        // formatDistance gets the negation of useImperialUnits, so with imperial
                        // units on it receives false; a progress of 500 is passed as 500.0.
                        label.setText(applicationContext.getString(R.string.Max_distance_tow_points__STRING,
                                BoundsFactory.formatDistance(distance, !flag, applicationContext)));
                    }
                }
                // Runs last, after maxDistance and the label have been updated.
                activity.refresh();
            }
        } catch (Exception e) {}
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        FlightDetailsFragment host = this.host;
        try {
            // Repeats the steps of onProgressChanged once the finger lifts, so the value saved
            // last is the bar's final position.
            UserPreferences.getInstance(bar.getContext()).putIntPref(bar.getProgress(), "com.velbevik.pref.key.ar.distance");
            AugmentedRealityActivity activity = (AugmentedRealityActivity) host.owner;
            if (activity != null) {
                int progressValue = activity.maxDistance = bar.getProgress();
                ArOverlayViews overlays = activity.overlayViews;
                if (overlays != null) {
                    overlays.panelView.setVisibility(View.GONE);
                    ItemRegistry.selectedIndex = -1;
                    overlays.bottomPanel.setVisibility(View.GONE);
                }
                double distance = progressValue;
                boolean flag = activity.useImperialUnits;
                FlightDetailsFragment infoHolder = activity.distanceInfo;
                if (infoHolder != null) {
                    Context applicationContext = activity.getApplicationContext();
                    TextView label = (TextView) infoHolder.label;
                    if (label != null) {
                        label.setText(applicationContext.getString(R.string.Max_distance_tow_points__STRING,
                                BoundsFactory.formatDistance(distance, !flag, applicationContext)));
                    }
                }
                activity.refresh();
            }
        } catch (Exception e) {}
    }
}
