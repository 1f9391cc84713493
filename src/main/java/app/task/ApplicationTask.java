/*
 * Abstract task that keeps the Application it is built with and leaves producing a result from a
 * flag and an Application to subclasses through loadWith.
 */
package app.task;

import android.app.Application;

public abstract class ApplicationTask extends BaseTaskFactory {
    public final Application application;

    public abstract Object loadWith(boolean flag, Application application);

    public ApplicationTask(Application application) {
        this.application = application;
    }
}
