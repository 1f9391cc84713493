/*
 * Supplies the LiveData for an ObserverRegistry: create builds a RefreshViewModel from the given
 * Application, and refresh work then goes through that model.
 */
package app.refresh;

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
