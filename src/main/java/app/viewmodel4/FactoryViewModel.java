/*
 * An ObserverRegistry whose final create returns a new EmptyViewModel on each call, ignoring the
 * Application passed in.
 */
package app.viewmodel4;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class FactoryViewModel extends ObserverRegistry {
    public FactoryViewModel(Application a) {
        super(a);
    }

    @Override
    public final LiveData create(Application application) {
        return new EmptyViewModel();
    }
}
