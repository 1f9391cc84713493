/*
 * Keeps the Application, and each refresh call posts an ActionTask built with this model and code
 * 5 to the event thread instead of doing the work inline.
 */
package app.refresh;

import android.app.Application;

import app.journal.ActionTask;
import app.task.RefreshableModel;
import app.media.ExecutorHub;

public final class RefreshViewModel extends RefreshableModel {

    public final Application application;

    public RefreshViewModel(Application application) {
        this.application = application;
    }

    @Override
    public final void refresh() {
        ExecutorHub.postOnEventThread(new ActionTask(this, 5));
    }
}
