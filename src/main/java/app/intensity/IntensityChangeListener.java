/*
 * Saves an intensity value when the user lets go of a seek bar row. On release it reads the row's
 * IntensityItem from the holder and scales the progress back to an intensity. It stores that as a
 * float preference under a key built from the item id, then releases the player held by the
 * activity's categories presenter, if there is one. IntensityViewHolder applies the opposite
 * scaling when it binds the row.
 */
package app.intensity;

import android.content.Context;
import android.widget.SeekBar;

import app.account.UserPreferences;
import app.media.BasePlayer;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import genius.IntensityPresenter;

public final class IntensityChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final IntensityViewHolder viewHolder;
    public final IntensityPresenter presenter;

    public IntensityChangeListener(IntensityViewHolder viewHolder, IntensityPresenter presenter) {
        this.viewHolder = viewHolder;
        this.presenter = presenter;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final IntensityItem item = (IntensityItem) viewHolder.item;
        final int progress = seekBar.getProgress();
        final ItineraryGeniusActivity activity = presenter.activity;
        final int id = item.getId();
        final Context applicationContext = activity.getApplicationContext();
        final String key = android.support.v4.media.StringHelpers.prefixed(id, "U_INTENSITY_");
        // The seek bar spans 24 steps per intensity unit
        UserPreferences.getInstance(applicationContext).putFloatPref(key, (float) (progress / 24.0));
        final BasePlayer player = (BasePlayer) activity.categoriesPresenter.dataSource;
        if (player != null) {
            player.releaseAsync();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //do nothing
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //do nothing
    }

}
