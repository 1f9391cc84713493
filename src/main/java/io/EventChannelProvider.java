package io;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;
import app.task.ApiCallbackQueue;

/**
 * The activity's channel of journal events: the journal screens, its settings and its tasks share
 * it, one publishing, the others observing.
 */
public final class EventChannelProvider extends ObserverRegistry {

    public EventChannelProvider(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new ApiCallbackQueue<JournalEvent>();
    }
}
