/*
 * Delivers the latest value held in an AtomicReference to a listener on an executor, coalescing
 * bursts of version bumps into one pending run. Callers report a version through a(); run() reads
 * the reference, skips values equal to the last one delivered, and loops while newer versions
 * arrived during delivery.
 */
package androidx.camera.core.impl;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class e2_2 implements Runnable {
    // Marks that no value has been delivered yet.
    public static final Object t = new Object();
    /**
     * While false, a() ignores versions and run() exits without delivering.
     */
    public final AtomicBoolean c = new AtomicBoolean(true);
    public Object e = e2_2.t;
    public int f = -1;
    public boolean i = false;
    public final AtomicReference d;
    public final Executor a;
    public final k1_2 b;

    public e2_2(final AtomicReference source, final Executor executor, final k1_2 listener) {
        this.d = source;
        this.a = executor;
        this.b = listener;
    }

    // Schedules a delivery when the given version is newer than the last one seen.
    public final void a(final int version) {
        synchronized (this) {
            if (!this.c.get()) {
                return;
            }
            // Stale or repeated versions are dropped: after a(5), a(4) and a(5) do nothing.
            if (version <= this.f) {
                return;
            }
            this.f = version;
            // A pending run will read the newer version itself, so no second task is queued.
            if (this.i) {
                return;
            }
            this.i = true;
        }
        try {
            this.a.execute(this);
        } catch (Throwable ex) {
            // Clearing the flag lets a later a() schedule again after execute throws.
            synchronized (this) {
                this.i = false;
            }
        }
    }

    @Override
    public final void run() {
        Object value;
        int version;
        synchronized (this) {
            if (!this.c.get()) {
                this.i = false;
                return;
            }
            value = this.d.get();
            version = this.f;
        }
        while (true) {
            if (!Objects.equals(this.e, value)) {
                this.e = value;
                if (value instanceof g_2) {
                    final k1_2 listener = this.b;
                    ((g_2) value).getClass();
                    listener.c();
                } else {
                    this.b.j(value);
                }
            }
            synchronized (this) {
                // If a(6) came in while version 5 was being delivered, the loop re-reads and
                // delivers again.
                if (version != this.f && this.c.get()) {
                    value = this.d.get();
                    version = this.f;
                    continue;
                }
                this.i = false;
                return;
            }
        }
    }
}
