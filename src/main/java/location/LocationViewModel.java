package location;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry2;

/** The activity's view model of the positions its map screens follow (LocationLiveData). */
public class LocationViewModel extends ObserverRegistry2 {
    @Override
    public final LiveData create() {
        return new LocationLiveData();
    }
}
