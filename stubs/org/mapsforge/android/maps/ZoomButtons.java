package org.mapsforge.android.maps;

import android.view.View;

/**
 * Stand-in for mapsforge's zoom-buttons holder (not served): the zoom-in (zoomInButton) and
 * zoom-out (zoomOutButton) buttons that the zoom controls show and hide together.
 */
public class ZoomButtons {
    public View zoomInButton;
    public View zoomOutButton;

    public ZoomButtons(View zoomIn, View zoomOut) {
        this.zoomInButton = zoomIn;
        this.zoomOutButton = zoomOut;
    }
}
