package app.matrix;

/**
 * The projection of the augmented-reality view: the last rotation the compass published and the
 * size of the overlay. A point around the user (x east, y up, z south, in metres) is seen through
 * the camera, which looks out of the back of the device over a horizontal angle of FIELD_OF_VIEW.
 */
public final class MatrixPublisher {
    public static final float FIELD_OF_VIEW = 60f;
    private static final float[] rotation = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
    private static int width;
    private static int height;

    private MatrixPublisher() {
    }

    /** Makes the matrix's committed values the rotation that the points are seen with. */
    public static void publish(RotationMatrix matrix) {
        synchronized (rotation) {
            matrix.copyTo(rotation);
        }
    }

    /** The overlay's size in pixels. */
    public static synchronized void setViewport(int viewWidth, int viewHeight) {
        width = viewWidth;
        height = viewHeight;
    }

    /**
     * Writes where the point shows on the overlay: out[0] and out[1] in pixels, out[2] its depth
     * before the camera (negative in front of it). A point behind the camera or on its plane gets
     * NaN coordinates, which no box contains.
     */
    public static void project(float x, float y, float z, float[] out) {
        float cx, cy, cz;
        synchronized (rotation) {
            float[] m = rotation;
            // The transposed rotation takes the world's axes into the camera's.
            cx = m[0] * x + m[3] * y + m[6] * z;
            cy = m[1] * x + m[4] * y + m[7] * z;
            cz = m[2] * x + m[5] * y + m[8] * z;
        }
        int w, h;
        synchronized (MatrixPublisher.class) {
            w = width;
            h = height;
        }
        out[2] = cz;
        if (cz >= 0f) {
            out[0] = Float.NaN;
            out[1] = Float.NaN;
            return;
        }
        float focal = (float) (w / 2f / Math.tan(Math.toRadians(FIELD_OF_VIEW / 2f)));
        out[0] = w / 2f + focal * cx / -cz;
        out[1] = h / 2f - focal * cy / -cz;
    }
}
