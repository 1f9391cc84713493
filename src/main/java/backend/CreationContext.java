/*
 * Holds the Context and the wall and monotonic clocks that BackendRegistry passes to each backend
 * it creates.
 */
package backend;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

public final class CreationContext {
    public final Context context;
    public final Clock wallClock;
    public final Clock monotonicClock;

    public CreationContext(Context context, Clock wallClock, Clock monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
