package presenter;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

/**
 * The visits of one itinerary day: the day's load task hands its result here, and the day's list
 * observes it. A load stops early once the day's view model is cleared.
 */
public final class ItineraryPresenter extends MutableLiveData<ItineraryUpdate> {

    public final Application context;
    /** False once the day's view model is cleared; read by the load task on its own thread. */
    public volatile boolean isActive = true;

    public ItineraryPresenter(Application context) {
        this.context = context;
    }

    /** Shows the loaded day; called on the main thread. */
    public void onResult(ItineraryUpdate update) {
        setValue(update);
    }
}
