package app.map.overlay;

import android.graphics.drawable.Drawable;

import app.geo.GeoPoint;

/**
 * The marker an overlay layer shows: where it stands and what it draws. Code that changes both
 * holds the layer's lock, and each write holds this object's lock.
 */
public final class OverlayEntryData {
    public GeoPoint geoPoint;
    public Drawable drawable;
}
