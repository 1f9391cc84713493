/*
 * Task factory that only holds the Application it was constructed with, in a public field.
 */
package app.viewmodel9;

import android.app.Application;

import app.task.BaseTaskFactory;

public final class TripViewModel extends BaseTaskFactory {

    public final Application application;

    public TripViewModel(Application application) {
        this.application = application;
    }

}
