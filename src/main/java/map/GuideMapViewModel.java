package map;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry2;

/**
 * The more screen's search (MoreSearchPoiListActivity): its list and map post what the user
 * picked, a place or a street, and the screen follows it.
 */
public final class GuideMapViewModel extends ObserverRegistry2 {

    @Override
    public LiveData create() {
        return new MapLiveData();
    }
}
