package app.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.observer.ObserverRegistry2;

/**
 * The map's events of an activity (MapMarker values: a marker to show, a location status, a map
 * style): screens post them, and the map fragment of the same activity observes them.
 */
public class MapEventsViewModel extends ObserverRegistry2 {

    /** The activity's instance, with observer watching its events for as long as the activity lives. */
    public static MapEventsViewModel get(Observer observer, FragmentActivity activity) {
        MapEventsViewModel viewModel = GuideDataUtils.getViewModelForActivity(MapEventsViewModel.class, activity);
        viewModel.liveData.observe(activity, observer);
        return viewModel;
    }

    @Override
    public LiveData create() {
        return new MutableLiveData();
    }
}
