package app.viewmodel4;

import android.app.Application;

import app.task.BaseTaskFactory;
import binding.RunningState;

/**
 * Holds the Application so tasks posted by MainViewModel can use it.
 */
public final class ContentViewModel extends BaseTaskFactory implements RunningState {
    public final Application application;

    public ContentViewModel(Application application) {
        this.application = application;
    }

    /** A task filling the model runs on while someone observes it. */
    @Override
    public boolean isRunning() {
        return active;
    }
}
