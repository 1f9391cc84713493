/*
 * Registry subclass whose create builds a RefreshViewModel for the given application; the
 * constructor only forwards the application to ObserverRegistry.
 */
package app.refresh2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class RefreshViewModelFactory extends ObserverRegistry {

    public RefreshViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new RefreshViewModel(application);
    }
}
