package manualadding;

import android.view.View;

import app.ui.holder.ClickableViewHolder;

/**
 * The description row above the manual adding choices; it takes no taps.
 */
public final class ManualAddingHolder extends ClickableViewHolder {
    public final int mode;

    public ManualAddingHolder(View view, int mode) {
        super(view);
        this.mode = mode;
    }
}
