package camerasurface;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * A surface the camera writes to; its close future completes through closeCompleter once the
 * surface is closed.
 */
public final class SurfaceOutputEntry {
    public CallbackToFutureAdapter.Completer closeCompleter;
}
