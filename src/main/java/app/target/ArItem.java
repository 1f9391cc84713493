package app.target;

import android.location.Location;

import app.matrix.ArTransform;
import app.poi.PoiUrlEntry;

/**
 * A place shown in the augmented-reality view. setLocation places it around the user: transform
 * holds its position in metres (x east, y up, z south), distance how far it is, and depth the
 * height it is drawn at, which grows with the distance so that farther labels stand above nearer
 * ones. screenPosition receives its projected point; marker is the box a touch picks it in.
 */
public final class ArItem {
    public final int id;
    public final String name;
    public final String symbol;
    public final int color;
    public final double latitude;
    public final double longitude;
    public final ArTransform transform = new ArTransform();
    /** An offset for the next projection, or null. */
    public ArTransform pendingTransform;
    public final float[] screenPosition = new float[3];
    public final PoiUrlEntry marker;
    public boolean visible = true;
    public boolean enabled = true;
    public float distance;
    public float depth;

    public ArItem(int id, String name, String symbol, int color, double latitude, double longitude, PoiUrlEntry marker) {
        this.id = id;
        this.name = name;
        this.symbol = symbol;
        this.color = color;
        this.latitude = latitude;
        this.longitude = longitude;
        this.marker = marker;
    }

    /** Places the item around the user at that location. */
    public void setLocation(Location user) {
        float[] result = new float[2];
        Location.distanceBetween(user.getLatitude(), user.getLongitude(), latitude, longitude, result);
        distance = result[0];
        double bearing = Math.toRadians(result[1]);
        depth = distance / 20f;
        transform.setPosition((float) (distance * Math.sin(bearing)), depth, (float) (-distance * Math.cos(bearing)));
    }
}
