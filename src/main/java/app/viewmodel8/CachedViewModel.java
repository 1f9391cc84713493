/*
 * Base for view models whose LiveData is a RefreshViewModel: create(Application) supplies it,
 * subclasses implement load, and requestRefresh posts a BackgroundTask carrying the key to the
 * event thread. The static create fetches the model for a dialog fragment and observes its
 * LiveData with the given observer on the fragment's lifecycle.
 */
package app.viewmodel8;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.journal.ui.BackgroundTask;
import app.media.ExecutorHub;

import app.observer.ObserverRegistry;

public abstract class CachedViewModel extends ObserverRegistry {
    public CachedViewModel(Application application) {
        super(application);
    }

    public static CachedViewModel create(Observer owner, Class modelClass, DialogFragmentBase fragment) {
        CachedViewModel viewModel = (CachedViewModel) GuideDataUtils.getViewModelForFragment(modelClass, fragment);
        viewModel.get(true).observe(fragment, owner);
        return viewModel;
    }

    @Override
    public final LiveData create(Application application) {
        return new RefreshViewModel(this, application);
    }

    public abstract Object load(Object key, Application application);

    public final void requestRefresh(Object key) {
        // The cast holds because liveData is the RefreshViewModel built by create(Application).
        RefreshViewModel refresh = (RefreshViewModel) this.liveData;
        refresh.getClass();
        ExecutorHub.postOnEventThread(new BackgroundTask(refresh, key, 29));
    }
}
