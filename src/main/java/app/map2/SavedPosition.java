package app.map2;

/** Where a map screen was left for a destination: its centre and zoom level, as onPause stored them. */
public final class SavedPosition {
    public final float latitude;
    public final float longitude;
    public final int zoomLevel;

    public SavedPosition(float latitude, float longitude, int zoomLevel) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevel = zoomLevel;
    }
}
