/*
 * Refreshable model whose refresh hands a JournalTask, holding this model and the application, to
 * ExecutorHub's event thread instead of running it on the caller.
 */
package app.refresh2;

import app.task.JournalTask;
import app.task.RefreshableModel;

import android.app.Application;

import app.media.ExecutorHub;

public final class RefreshViewModel extends RefreshableModel {

    public final Application application;

    public RefreshViewModel(Application application) {
        this.application = application;
    }

    @Override
    public final void refresh() {
        ExecutorHub.postOnEventThread(new JournalTask(this, false, application, 2));
    }
}
