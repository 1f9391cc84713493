/*
 * Binds one IntensityItem to a name label and a seek bar. The seek bar is wired to
 * IntensityChangeListener, which reads this holder's item when the user releases it.
 */
package app.intensity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;

import genius.IntensityPresenter;
import app.list.Identifiable;

public final class IntensityViewHolder extends ClickableViewHolder {

    public final TextView nameView;
    public final SeekBar seekBar;

    public IntensityViewHolder(View itemView, IntensityPresenter presenter) {
        super(itemView);
        nameView = itemView.findViewById(R.id.itemName);
        seekBar = itemView.findViewById(R.id.itemSB);
        seekBar.setOnSeekBarChangeListener(new IntensityChangeListener(this, presenter));
    }

    @Override
    public void setItem(Identifiable item) {
        final IntensityItem intensityItem = (IntensityItem) item;
        this.item = intensityItem;
        final String title = intensityItem.title;
        nameView.setText(title);
        // The intensity is scaled by 24 and truncated. For example, 1.5 gives progress 36, and
        // 1.51 also gives 36, so saved values round-trip only in 1/24 steps.
        final int progress = (int) (intensityItem.intensity.floatValue() * 24.0);
        seekBar.setProgress(progress);
    }

}
