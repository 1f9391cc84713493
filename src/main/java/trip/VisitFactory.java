package trip;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * The documents screen's view model in visit mode: its model holds the visit's documents.
 */
public final class VisitFactory extends ObserverRegistry {

    public VisitFactory(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new VisitViewModel(application);
    }
}
