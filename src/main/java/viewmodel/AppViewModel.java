/*
 * Holds the Application passed in; AppViewModelFactory creates a new one on each create call.
 */
package viewmodel;

import android.app.Application;

import app.task.BaseTaskFactory;

public final class AppViewModel extends BaseTaskFactory {
    public final Application application;

    public AppViewModel(Application application) {
        this.application = application;
    }
}
