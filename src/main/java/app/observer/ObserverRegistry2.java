package app.observer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.util.Objects;

/**
 * A view model that holds one live model, made by the subclass when the view model is made.
 */
public abstract class ObserverRegistry2 extends ViewModel {

    public final LiveData liveData = create();

    public abstract LiveData create();

    /**
     * Throws NullPointerException when there is no model.
     */
    public static void requireLiveData(Object liveData) {
        Objects.requireNonNull(liveData, "liveData");
    }

    /** Stops the observer watching the model. */
    public final void removeObserver(Observer observer) {
        liveData.removeObserver(observer);
    }

    /**
     * Hands the value to the model's observers on the main thread.
     */
    public final void post(Object value) {
        ((MutableLiveData) liveData).postValue(value);
    }
}
