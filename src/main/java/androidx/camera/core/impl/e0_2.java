/*
 * Holds a task queue, a tagged handler and an open-state handler fixed at construction, plus a
 * replaceable field that starts null.
 */
package androidx.camera.core.impl;

public final class e0_2 {
    public z_2 a = null;
    public final app.util4.TaskQueue b;
    public final app.ui.dispatch.TaggedHandler c;
    public final tracking.OpenStateHandler d;

    public e0_2(final app.util4.TaskQueue handle, final app.ui.dispatch.TaggedHandler sink, final tracking.OpenStateHandler listener) {
        this.b = handle;
        this.c = sink;
        this.d = listener;
    }
}
