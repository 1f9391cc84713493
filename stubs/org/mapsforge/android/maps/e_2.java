package org.mapsforge.android.maps;

import android.view.View;

/**
 * Stand-in for mapsforge's map zoom controls (shrunk name e_2; not served): b holds the buttons
 * together, c is the zoom-in button and d the zoom-out button the app sets.
 */
public class e_2 {
    public ZoomButtons b;
    public View c;
    public View d;
}
