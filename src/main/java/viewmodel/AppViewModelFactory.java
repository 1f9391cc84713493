/*
 * Factory whose create returns a new AppViewModel bound to the Application argument; the
 * constructor passes its application on to ObserverRegistry.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class AppViewModelFactory extends ObserverRegistry {
    public AppViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new AppViewModel(application);
    }
}
