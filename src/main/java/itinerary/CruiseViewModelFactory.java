package itinerary;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.itinerary.task.CityTaskFactory2;
import app.observer.ObserverRegistry;

/**
 * The cruise map screen's view model: it holds the map's model (app.itinerary.task.CityTaskFactory2),
 * which a load stops filling once the screen is gone for good.
 */
public final class CruiseViewModelFactory extends ObserverRegistry {

    public CruiseViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new CityTaskFactory2(application);
    }

    /** The activity's view model, its model made and watched by the observer while the activity lives. */
    public static CruiseViewModelFactory attach(Observer observer, FragmentActivity activity) {
        CruiseViewModelFactory factory = GuideDataUtils.getViewModelForActivity(CruiseViewModelFactory.class, activity);
        factory.get(true).observe(activity, observer);
        return factory;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (liveData != null) {
            ((CityTaskFactory2) liveData).active = false;
        }
    }
}
