package status;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * The itinerary screen's view model of the trip's state.
 */
public final class StatusViewModel extends ObserverRegistry {

    public StatusViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new StatusLiveData(application);
    }
}
