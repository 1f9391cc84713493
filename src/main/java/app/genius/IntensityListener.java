package app.genius;

import android.widget.SeekBar;
import android.widget.TextView;

import app.account.UserPreferences;

import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

/**
 * The genius screen's visit intensity bar: while it moves, the label names the third it is in;
 * when let go, the intensity is saved as the minimum plus the bar's position over 120 (the
 * screen's mapping of the stored value onto the bar).
 */
public final class IntensityListener implements SeekBar.OnSeekBarChangeListener {

    public final ItineraryGeniusActivity activity;
    public final TextView label;
    public final int divisor;
    public final double minIntensity;

    public IntensityListener(ItineraryGeniusActivity activity, TextView label, int divisor, double minIntensity) {
        this.activity = activity;
        this.label = label;
        this.divisor = divisor;
        this.minIntensity = minIntensity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ItineraryGeniusActivity.setIntensityLabel(label, progress, divisor);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        float intensity = (float) (minIntensity + seekBar.getProgress() / 120.0);
        UserPreferences.getInstance(activity.getApplicationContext()).putFloatPref("U_DO_INTENSITY", intensity);
    }
}
