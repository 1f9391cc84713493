/*
 * Holds the Application passed to its constructor, as the task factory that
 * JournalViewModelFactory creates.
 */
package app.journal.viewmodel;

import android.app.Application;

import app.task.BaseTaskFactory;

public final class JournalViewModel extends BaseTaskFactory {
    public final Application application;

    public JournalViewModel(Application application) {
        this.application = application;
    }
}
