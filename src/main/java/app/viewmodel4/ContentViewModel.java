package app.viewmodel4;

import android.app.Application;

import app.task.BaseTaskFactory;

/**
 * Holds the Application so tasks posted by MainViewModel can use it.
 */
public final class ContentViewModel extends BaseTaskFactory {
    public final Application application;

    public ContentViewModel(Application application) {
        this.application = application;
    }
}
