package app.poi;

/**
 * The box that an augmented-reality item's marker takes on the overlay, centred on the item's
 * projected point: half its width and half its height, in pixels. A touch inside it picks the item.
 */
public final class PoiUrlEntry {
    public float halfWidth;
    public float halfHeight;

    public PoiUrlEntry(float halfWidth, float halfHeight) {
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
    }
}
