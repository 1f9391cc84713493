/*
 * LiveData behind a CachedViewModel, holding that model and the Application for the background
 * tasks it posts. refresh posts a BackgroundTask with a null key to the event thread, unlike
 * requestRefresh, which passes the caller's key.
 */
package app.viewmodel8;

import android.app.Application;

import app.journal.ui.BackgroundTask;
import app.media.ExecutorHub;
import app.task.RefreshableModel;

public final class RefreshViewModel extends RefreshableModel {
    public final CachedViewModel viewModel;
    public final Application application;

    public RefreshViewModel(CachedViewModel cachedViewModel, Application application) {
        this.viewModel = cachedViewModel;
        this.application = application;
    }

    /** Its loads take the screen's key (requestRefresh), so a first observer starts none. */
    @Override
    protected void onActive() {
    }

    @Override
    public final void refresh() {
        ExecutorHub.postOnEventThread(new BackgroundTask(this, null, 29));
    }
}
