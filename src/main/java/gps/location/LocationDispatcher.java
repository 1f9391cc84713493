package gps.location;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.velbevik.ar.BaseAugmentedActivity;
import com.velbevik.view.map.gps.WaitingGPSFragment;

import java.lang.ref.WeakReference;

import app.dravolia.BaseDravoLiaFragment;
import app.tellavia.LocationBrowserFragment;

/**
 * The position updates a screen asks for (LocationComparator.requestUpdates). The dispatcher made
 * around another is the callback given to the location provider: it keeps the inner one only
 * weakly, so that the provider does not keep a closed screen alive, and hands it each newest
 * position. The inner one tells its screen by kind: 0 the GPS waiting screen (update 729), 2 a
 * place list and 3 a place browser (update 731), 4 the augmented reality view.
 */
public final class LocationDispatcher extends LocationCallback {
    public final int kind;
    public final Object target;
    public final WeakReference<LocationDispatcher> inner;

    public LocationDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.inner = null;
    }

    public LocationDispatcher(LocationDispatcher inner) {
        this.kind = inner.kind;
        this.target = null;
        this.inner = new WeakReference<>(inner);
    }

    @Override
    public final void onLocationResult(@NonNull LocationResult result) {
        Location location = result.getLastLocation();
        if (location == null) {
            return;
        }
        if (inner != null) {
            LocationDispatcher dispatcher = inner.get();
            if (dispatcher != null) {
                dispatcher.onLocationResult(result);
            }
            return;
        }
        switch (kind) {
            case 0:
                ((WaitingGPSFragment) target).onLocationReceived(729, location);
                return;
            case 2:
                ((BaseDravoLiaFragment) target).onLocationReceived(731, location);
                return;
            case 3:
                ((LocationBrowserFragment) target).onLocationReceived(731, location);
                return;
            default:
                ((BaseAugmentedActivity) target).updateLocation(location);
        }
    }
}
