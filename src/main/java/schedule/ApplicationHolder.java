/*
 * Holds the Application that task code uses to open the database, and receives published results.
 */
package schedule;

import android.app.Application;

import app.task.BaseTaskFactory;

public final class ApplicationHolder extends BaseTaskFactory {

    public final Application application;

    public ApplicationHolder(final Application application) {
        super();
        this.application = application;
    }

}
