package status;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

/**
 * The trip's state for the itinerary screen, set by the task that computes it.
 */
public final class StatusLiveData extends MutableLiveData<StatusUpdate> {

    public final Application application;

    public StatusLiveData(Application application) {
        this.application = application;
    }
}
