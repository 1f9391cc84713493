package org.mapsforge.android.maps;

import android.view.View;

/**
 * Stand-in for mapsforge's zoom-buttons holder (shrunk name d_2; not served): the zoom-in (b) and
 * zoom-out (c) buttons that the zoom controls show and hide together.
 */
public class d_2 {
    public View b;
    public View c;

    public d_2(View zoomIn, View zoomOut) {
        this.b = zoomIn;
        this.c = zoomOut;
    }
}
