/*
 * Factory whose create builds a new AppViewModel for the supplied Application; the constructor
 * passes its own Application to ObserverRegistry.
 */
package app.viewmodel2;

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
