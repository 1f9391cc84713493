package presenter;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * The view model of an itinerary day's list, holding the day's visits.
 */
public final class ItineraryPresenterFactory extends ObserverRegistry {

    public ItineraryPresenterFactory(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new ItineraryPresenter(application);
    }

    @Override
    protected void onCleared() {
        if (liveData != null) {
            ((ItineraryPresenter) liveData).isActive = false;
        }
    }
}
