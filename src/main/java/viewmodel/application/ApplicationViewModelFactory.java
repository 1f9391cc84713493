/*
 * Registry whose create builds a new ApplicationViewModel around the given Application. The
 * constructor passes the same Application to ObserverRegistry.
 */
package viewmodel.application;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class ApplicationViewModelFactory extends ObserverRegistry {

    public ApplicationViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new ApplicationViewModel(application);
    }
}
