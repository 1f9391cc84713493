/*
 * Registry whose create makes a LifecycleViewModel; observe lets callers subscribe to it.
 */
package viewmodel.lifecycle;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.observer.ObserverRegistry;

public class LifecycleViewModelFactory extends ObserverRegistry {

    public LifecycleViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new LifecycleViewModel();
    }

    /**
     * Registers through observeForever on the inherited liveData. It does nothing while that is
     * null. Observers added this way stay until removeObserver is called.
     */
    public final void observe(Observer lifecycleOwner) {
        LiveData vm = liveData;
        if (vm != null) {
            ((LifecycleViewModel) vm).observeForever(lifecycleOwner);
        }
    }
}
