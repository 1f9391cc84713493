package status;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.tripdetails.TripDetailsListener;
import app.tripdetails.TripDetailsResult;

/**
 * The trip's state for the itinerary screen: the main trip's details, handed in by the task that
 * reads them (MultiTaskRunner kind 8, run with options as its application), with the add menu to
 * rebuild; the itinerary's item count stays what it was.
 */
public final class StatusLiveData extends MutableLiveData<StatusUpdate> implements TripDetailsListener {

    public final Application options;

    public StatusLiveData(Application options) {
        this.options = options;
    }

    @Override
    public void onTripDetailsLoaded(TripDetailsResult result) {
        if (result == null) {
            return;
        }
        StatusUpdate previous = getValue();
        StatusUpdate update = new StatusUpdate();
        update.tripInfo = result.details;
        update.updateFab = true;
        update.itemCount = previous == null ? 0 : previous.itemCount;
        setValue(update);
    }
}
