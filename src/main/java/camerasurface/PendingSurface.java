package camerasurface;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * A camera surface that is asked for before it exists; its future completes through the
 * completer once the surface is provided.
 */
public final class PendingSurface {
    public CallbackToFutureAdapter.Completer completer;
}
