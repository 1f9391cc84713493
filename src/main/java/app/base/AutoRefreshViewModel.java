package app.base;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.media.ExecutorHub;
import app.task.RefreshableModel;

import com.velbevik.async.BackgroundTask;

public final class AutoRefreshViewModel extends RefreshableModel {
    public final int mode;
    public final BaseViewModel owner;
    public final Application application;
    /** True while the model has observers, i.e. from the moment a screen observes it to show its value. */
    public volatile boolean ready;

    public AutoRefreshViewModel(BaseViewModel owner, Application application, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void refresh() {
        // Mode 1 turns refresh into a no-op. Every other mode, including the 0 that BaseViewModel
        // passes, posts a BackgroundTask to the event thread.
        switch (mode) {
            default:
                ExecutorHub.postOnEventThread(new BackgroundTask(this, null, 28));
                break;
            case 1:
                break;
        }
    }

    /** Its loads take the screen's input (loadData), so a first observer starts none. */
    @Override
    protected void onActive() {
    }

    /** Loads the value from input on the calling thread, off the main one, and posts it. */
    public void loadData(Object input) {
        postValue(owner.process(input, application));
    }

    @Override
    public void observe(LifecycleOwner owner, Observer observer) {
        super.observe(owner, observer);
        ready = true;
    }

    @Override
    public void removeObserver(Observer observer) {
        super.removeObserver(observer);
        ready = hasObservers();
    }

    private void reset() {
    }
}
