/*
 * Holds the application so that refresh can post a BackgroundTask, built from this model and that
 * application, onto the event thread.
 */
package app.cached;

import android.app.Application;

import app.journal.ui.BackgroundTask;
import app.media.ExecutorHub;
import app.task.RefreshableModel;

public final class AdRequester extends RefreshableModel {

    public final Application application;

    public AdRequester (final Application application) {
        this.application = application;
    }

    @Override
    public final void refresh() {
        ExecutorHub.postOnEventThread(new BackgroundTask(this, application, 23));
    }
}
