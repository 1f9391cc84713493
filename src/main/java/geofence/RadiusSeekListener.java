/*
 * Keeps the radius label in step with the slider in GeofenceSettingsFragment and saves the radius
 * when the user lets go. The label is rebuilt on every progress change. The preference and the
 * follow-up task are written only in onStopTrackingTouch, so a progress change made in code
 * updates the text without saving it.
 */
package geofence;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.UserPreferences;
import app.journal3.DispatchTask;
import app.media.ExecutorHub;
import app.util.BoundsFactory;

import com.ceag.app.R;

public final class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final GeofenceSettingsFragment fragment;
    public final boolean metric;
    public final Context context;
    public final TextView radiusView;

    public RadiusSeekListener(GeofenceSettingsFragment geofenceSettingsFragment, TextView textView, boolean metric, Context context) {
        this.fragment = geofenceSettingsFragment;
        this.radiusView = textView;
        this.metric = metric;
        this.context = context;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        boolean metric = this.metric;
        Context context = this.context;
        String prefix = this.fragment.getString(R.string.Tracking_Radius);
        // Reads the value from the bar instead of the progress argument; both hold the same number
        // here. For example, 300 becomes the Tracking_Radius string, a colon and 300 formatted by
        // BoundsFactory.
        String radiusLabel = prefix + ": " + BoundsFactory.formatDistance(seekBar.getProgress(), metric, context);
        this.radiusView.setText((CharSequence)radiusLabel);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Saved under the key the fragment reads at view creation, as a float in the slider's 0 to
        // 1000 range.
        UserPreferences.getInstance(this.context).putFloatPref("GEOFENCE_RADIUS_KEY", seekBar.getProgress());
        GeofenceSettingsFragment geofenceSettingsFragment = this.fragment;
        String radiusLabel = com.google.android.gms.maps.model.SharedHelpers.join(geofenceSettingsFragment.getString(R.string.Tracking_Radius), ": ",
                BoundsFactory.formatDistance(seekBar.getProgress(), this.metric, this.context));
        this.radiusView.setText((CharSequence)radiusLabel);
        // Posts the same code 7 task the fragment posts in onViewCreated.
        ExecutorHub.postOnMainThread(new DispatchTask(geofenceSettingsFragment, 7));
    }
}
