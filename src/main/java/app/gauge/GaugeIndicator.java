package app.gauge;

import android.content.Context;

/**
 * The needle that the app hands a speedometer gauge (the flight delay prediction, the risk level
 * of an alert): an arc from zero up to the value (kind 0) or a pointer at the value (kind 1), its
 * stroke a few density-independent pixels wide. speed is the value, 0 to 100.
 */
public final class GaugeIndicator {
    public static final int ARC = 0;
    public static final int POINTER = 1;

    public final int kind;
    /** The stroke width in pixels. */
    public final float width;
    public float speed;

    public GaugeIndicator(Context context, int kind) {
        this.kind = kind;
        this.width = (kind == ARC ? 8f : 4f) * context.getResources().getDisplayMetrics().density;
    }
}
