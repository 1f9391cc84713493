/*
 * Callback queue that keeps the application, which TripTracker passes on to its sort task.
 */
package app.sort;

import android.app.Application;

import app.task.ApiCallbackQueue;

public final class AppViewModel extends ApiCallbackQueue {

    public final Application application;

    public AppViewModel(final Application application) {
        this.application = application;
    }
}
