/*
 * Supplies the LiveData for an ObserverRegistry: each create call returns a new ApiCallbackQueue,
 * and the Application argument is not used.
 */
package app.shortcut;

import app.task.ApiCallbackQueue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class ProfileViewModelFactory extends ObserverRegistry {

    public ProfileViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new ApiCallbackQueue();
    }
}
