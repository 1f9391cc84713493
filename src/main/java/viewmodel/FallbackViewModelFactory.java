/*
 * Factory whose create ignores its Application argument and returns a new ApiCallbackQueue, built
 * with no arguments, on every call.
 */
package viewmodel;

import app.task.ApiCallbackQueue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class FallbackViewModelFactory
extends ObserverRegistry {
    public FallbackViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new ApiCallbackQueue();
    }
}
