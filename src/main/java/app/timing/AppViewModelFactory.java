/*
 * A BaseTaskFactory that keeps its Application in a public final field.
 */
package app.timing;

import app.task.BaseTaskFactory;

import android.app.Application;

public final class AppViewModelFactory extends BaseTaskFactory {

    public final Application application;

    public AppViewModelFactory(Application application) {
        this.application = application;
    }
}
