/*
 * Registry whose create ignores the passed application and returns a new RouteViewModel on each
 * call.
 */
package app.cruise.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class RouteViewModelFactory extends ObserverRegistry {

    public RouteViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new RouteViewModel();
    }
}
