/*
 * Observer whose onChanged hands each new value, cast to f1_2, to the executor wrapped in a
 * DispatchRunnable with this observer.
 */
package androidx.camera.core.impl;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class e1_2 implements androidx.lifecycle.g0_2 {
    public final AtomicBoolean a = new AtomicBoolean(true);
    public final Executor c;
    public final androidx.camera.view.a_2 b;

    public e1_2(final Executor executor, final androidx.camera.view.a_2 previewView) {
        this.c = executor;
        this.b = previewView;
    }

    @Override
    public final void onChanged(final Object o) {
        // The cast fails here if the observed value is not an f1_2.
        this.c.execute(new dispatch.DispatchRunnable(this, (f1_2) o, 6));
    }
}
