/*
 * ObserverRegistry2 whose create, which takes no arguments, returns a new SimpleViewModel on each
 * call.
 */
package viewmodel.simple;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry2;

public class SimpleViewModelFactory extends ObserverRegistry2 {
    @Override
    public final LiveData create() {
        return new SimpleViewModel();
    }
}
