package app.location.cancel;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;

/**
 * The token of a location worker's fresh location request: nothing cancels it, so the request
 * runs until the fused provider answers, and a listener given to it is never called.
 */
public final class LocationCancellationToken extends CancellationToken {

    @Override
    public boolean isCancellationRequested() {
        return false;
    }

    @Override
    public CancellationToken onCanceledRequested(OnTokenCanceledListener listener) {
        return this;
    }
}
