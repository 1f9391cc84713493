package state;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * The view model of a pager screen's page state (PageState), which outlives the screen's views.
 */
public final class PageStateRegistry extends ObserverRegistry {

    public PageStateRegistry(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new PageState();
    }
}
