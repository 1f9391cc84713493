package app.ui3;

import android.view.View;

/**
 * Kind 1: set on the offline browser map's view (SkMapBrowserFragment), it makes the view take its
 * taps, so that they do not reach the screen under the map; the tap itself starts nothing.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;

    public ClickAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
    }
}
