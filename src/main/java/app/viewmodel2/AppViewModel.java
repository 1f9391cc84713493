/*
 * Subclass of BaseTaskFactory that holds the Application handed in by AppViewModelFactory.
 */
package app.viewmodel2;

import android.app.Application;

import app.task.BaseTaskFactory;

public final class AppViewModel extends BaseTaskFactory {

    public final Application application;

    public AppViewModel(Application application) {
        this.application = application;
    }
}
