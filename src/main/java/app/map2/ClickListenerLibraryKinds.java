package app.map2;

import android.view.View;

/**
 * ClickListener's kind 0 (a map's primary button, MapViewFragment.onPrimaryButtonClick, which exists nowhere),
 * moved here unchanged: nothing in the program makes that kind, so this file stays on the exclude list.
 */
public final class ClickListenerLibraryKinds implements View.OnClickListener {
    public final int kind;
    public final MapViewFragment owner;

    public ClickListenerLibraryKinds(MapViewFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.onPrimaryButtonClick();
                break;
        }
    }
}
