package org.mapsforge.android.maps;

import android.view.View;

/**
 * Stand-in for mapsforge's map zoom controls (not served): zoomButtons holds the buttons together,
 * zoomInButton is the zoom-in button and zoomOutButton the zoom-out button the app sets.
 */
public class MapZoomControls {
    public ZoomButtons zoomButtons;
    public View zoomInButton;
    public View zoomOutButton;
}
