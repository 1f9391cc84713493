package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.observer.ObserverRegistry2;

/**
 * An activity's channel of events: a screen dispatches an event, and the screens of the same
 * activity that observe the channel receive it on the main thread.
 */
public abstract class BaseEventViewModel extends ObserverRegistry2 {

    @Override
    public LiveData create() {
        return new MutableLiveData();
    }

    /** Hands the event to the observers. */
    public void dispatch(Object event) {
        post(event);
    }
}
