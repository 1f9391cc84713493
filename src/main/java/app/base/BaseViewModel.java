package app.base;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public abstract class BaseViewModel extends ObserverRegistry {
    public BaseViewModel(Application a) {
        super(a);
    }

    public abstract Object process(Object v, Application application);

    /**
     * Returns false while no model exists yet. The cast requires create to return an
     * AutoRefreshViewModel, so overrides of createRefreshModel must keep that type.
     */
    public final boolean isReady() {
        LiveData current = liveData;
        return current != null && (((AutoRefreshViewModel)current).ready);
    }

    // Factory method to provide a default AutoRefreshViewModel which subclasses can override.
    public AutoRefreshViewModel createRefreshModel(Application application) {
        return new AutoRefreshViewModel(this, application, 0);
    }

    @Override
    public LiveData create(Application application) {
        // Delegate to the factory method so subclasses can provide a custom model.
        return createRefreshModel(application);
    }
}
