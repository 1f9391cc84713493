/*
 * Creates a new TripViewModel on each create call, built for the Application passed to that call.
 */
package app.viewmodel9;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class TripViewModelFactory extends ObserverRegistry {
    public TripViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create (Application application) {
        return new TripViewModel(application);
    }
}
