package poi;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/** The view model of CoordinateBrowserFragment: it keeps the places near a place or coordinate. */
public final class NearbyViewModel extends ObserverRegistry {

    public NearbyViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new NearbyDataSource(application);
    }
}
