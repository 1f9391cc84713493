package app.task;

import androidx.lifecycle.MutableLiveData;

/**
 * Base of the view models that background tasks fill: the task's result becomes the observed value.
 * active tells a running task whether anyone still observes, so that long loads can stop early; a model
 * not yet observed is active, so that a load started before its screen observes it (the trip list's loads
 * for its tabs) reaches that screen whole.
 */
public abstract class BaseTaskFactory<T> extends MutableLiveData<T> {

    public volatile boolean active = true;

    @Override
    protected void onActive() {
        active = true;
    }

    @Override
    protected void onInactive() {
        active = false;
    }

    public void setItems(T items) {
        setValue(items);
    }

    public void postResponse(T response) {
        setValue(response);
    }

    public void updateState(T state) {
        setValue(state);
    }

    public void publish(T value) {
        setValue(value);
    }
}
