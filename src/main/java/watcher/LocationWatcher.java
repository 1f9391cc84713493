package watcher;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.observer.ObserverRegistry2;

/**
 * The location events of an activity (MapMarker values of type 31, carrying a request code and
 * the location found) for the screens that register with it; each unregisters when it goes.
 */
public final class LocationWatcher extends ObserverRegistry2 {

    public static LocationWatcher register(Observer observer, FragmentActivity activity) {
        LocationWatcher watcher = GuideDataUtils.getViewModelForActivity(LocationWatcher.class, activity);
        watcher.liveData.observe(activity, observer);
        return watcher;
    }

    public void unregister(Observer observer) {
        removeObserver(observer);
    }

    @Override
    public LiveData create() {
        return new MutableLiveData();
    }
}
