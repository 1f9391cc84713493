package poi;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/** The view model of LocationBrowserFragment: it keeps the places around a location. */
public final class PoiViewModel extends ObserverRegistry {

    public PoiViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new PoiDataSource(application);
    }
}
