package app.matrix;

/**
 * Where an augmented-reality item stands around the user, in metres (x east, y up, z south),
 * with an offset (dx, dy, dz) that moves it for the next projection only.
 */
public final class ArTransform {
    public float x;
    public float y;
    public float z;
    public float dx;
    public float dy;
    public float dz;

    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Writes x, y and z into the three-element array. */
    public void copyTo(float[] target) {
        target[0] = x;
        target[1] = y;
        target[2] = z;
    }

    /** Moves the next projection by the offset; mapPoint then clears it. */
    public void applyOffset(float dx, float dy, float dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** Projects the position, moved by the offset, onto the overlay (MatrixPublisher.project). */
    public void mapPoint(float[] screen) {
        MatrixPublisher.project(x + dx, y + dy, z + dz, screen);
        dx = 0f;
        dy = 0f;
        dz = 0f;
    }
}
