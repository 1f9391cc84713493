package data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.observer.ObserverRegistry2;

/**
 * The cruise map screen's view model of the activity's scope (TripCruiseExplorerMapActivity
 * takes it when it is made and lets it go when it is destroyed): its pager posts the stop it
 * turned to (map.MarkerSelection) here.
 */
public final class DataRepository extends ObserverRegistry2 {

    @Override
    public LiveData create() {
        return new MutableLiveData();
    }
}
