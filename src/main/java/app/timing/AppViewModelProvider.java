/*
 * An ObserverRegistry whose create returns an AppViewModelFactory for the given Application as the
 * LiveData.
 */
package app.timing;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class AppViewModelProvider extends ObserverRegistry {

    public AppViewModelProvider(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new AppViewModelFactory(application);
    }
}
