package org.mapsforge.android.maps;

import android.view.View;

/**
 * Stand-in for mapsforge's zoom button click listener (not served): kind 0 zooms
 * the position in, any other kind zooms it out.
 */
public class ZoomListener implements View.OnClickListener {
    private final MapViewPosition position;
    private final int kind;

    public ZoomListener(MapViewPosition position, int kind) {
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        position.zoom(kind == 0 ? 1 : -1);
    }
}
