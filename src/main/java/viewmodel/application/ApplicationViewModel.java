/*
 * An ApiCallbackQueue that also keeps the Application it was created with as a final field.
 */
package viewmodel.application;

import app.task.ApiCallbackQueue;

import android.app.Application;

public final class ApplicationViewModel extends ApiCallbackQueue {
    public final Application application;

    public ApplicationViewModel(Application application) {
        this.application = application;
    }
}
