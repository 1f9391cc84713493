/*
 * ObserverRegistry subclass whose create returns a new AppViewModel for the given application each
 * time it is called. That result is returned as a LiveData.
 */
package app.viewmodel6;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class ViewModelFactory extends ObserverRegistry {

    public ViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new AppViewModel(application);
    }
}
