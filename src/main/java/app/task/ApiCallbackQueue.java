package app.task;

import androidx.lifecycle.MutableLiveData;

/**
 * A live value that screens observe and that tasks and dialogs hand new values to. enqueue posts the
 * value to the main thread, so it may be called from any thread; publish sets it at once, on the main
 * thread.
 */
public class ApiCallbackQueue<T> extends MutableLiveData<T> {

    public void enqueue(T value) {
        postValue(value);
    }

    public void publish(T value) {
        setValue(value);
    }
}
