package app.base;

import android.app.Application;

import app.media.ExecutorHub;
import app.task.RefreshableModel;

import com.velbevik.async.BackgroundTask;

public final class AutoRefreshViewModel extends RefreshableModel {
    public final int mode;
    public final BaseViewModel owner;
    public final Application application;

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

    private void reset() {
    }
}
