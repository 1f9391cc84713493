package app.task;

import androidx.lifecycle.MutableLiveData;

/**
 * A live value that reloads itself on refresh, and loads when it is first observed: each subclass
 * posts the task that loads it, and the task publishes the result on the main thread.
 */
public abstract class RefreshableModel<T> extends MutableLiveData<T> implements Refreshable {
    private boolean loaded;

    /** The first observer starts the first load. */
    @Override
    protected void onActive() {
        if (!loaded) {
            loaded = true;
            refresh();
        }
    }

    public void publish(T value) {
        setValue(value);
    }

    public T getList() {
        return getValue();
    }

    public T getCurrent() {
        return getValue();
    }
}
