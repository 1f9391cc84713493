package app.matrix;

/**
 * A 3x3 rotation of the augmented-reality view, row by row. set and multiply change the working
 * values while a sensor event composes the rotation; commit copies them into the values that the
 * overlay projects with, so a drawing never sees a half-composed matrix.
 */
public final class RotationMatrix {
    public final float[] values = new float[9];
    private final float[] committed = new float[9];

    /** The identity, committed. */
    public RotationMatrix() {
        set(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f);
        commit();
    }

    public void set(float a1, float a2, float a3, float b1, float b2, float b3, float c1, float c2, float c3) {
        float[] v = values;
        v[0] = a1; v[1] = a2; v[2] = a3;
        v[3] = b1; v[4] = b2; v[5] = b3;
        v[6] = c1; v[7] = c2; v[8] = c3;
    }

    /** Multiplies this matrix on the right by other: this = this x other. */
    public void multiply(RotationMatrix other) {
        float[] a = values.clone();
        float[] b = other.values;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                values[row * 3 + col] = a[row * 3] * b[col] + a[row * 3 + 1] * b[3 + col] + a[row * 3 + 2] * b[6 + col];
            }
        }
    }

    /** Makes the working values the ones copyTo hands out. */
    public synchronized void commit() {
        System.arraycopy(values, 0, committed, 0, 9);
    }

    /** Copies the committed values into the nine-element array. */
    public synchronized void copyTo(float[] target) {
        System.arraycopy(committed, 0, target, 0, 9);
    }
}
