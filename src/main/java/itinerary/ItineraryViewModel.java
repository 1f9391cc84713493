package itinerary;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * A screen's view model of the trip's itinerary rows: the guide screen observes them and refreshes
 * them when the user comes back from a screen that changed them; the itinerary's map posts the
 * place it selects to the same observers.
 */
public final class ItineraryViewModel extends ObserverRegistry {

    public ItineraryViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new Presenter(application);
    }

    public void refresh() {
        ((Presenter) get(true)).refresh();
    }

    /** Hands the value to the observers on the main thread. */
    public void post(Object value) {
        ((Presenter) get(true)).postValue(value);
    }
}
