package selection;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/** The itinerary map's view model: the places of the day it shows (SelectionLiveData). */
public final class SelectionViewModel extends ObserverRegistry {

    public SelectionViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new SelectionLiveData(application);
    }
}
