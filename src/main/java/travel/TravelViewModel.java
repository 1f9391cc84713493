package travel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.itinerary.data.TravelDataLoader;
import app.observer.ObserverRegistry;

/**
 * The trip screen's view model: it keeps the itinerary loader while the screen is made again.
 */
public class TravelViewModel extends ObserverRegistry {

    public TravelViewModel(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new TravelDataLoader(application);
    }
}
