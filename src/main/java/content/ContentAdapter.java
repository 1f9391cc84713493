package content;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.poi2.Trip;

/**
 * What a map screen shows, kept for its activity: the selection it left the map with, and the
 * trip, which its observers follow.
 */
public class ContentAdapter extends ViewModel {

    public Object selection;
    public final MutableLiveData<Trip> trip = new MutableLiveData<>();

    public final void setSelection(Object selection) {
        this.selection = selection;
    }

    public final void update(Trip trip) {
        this.trip.setValue(trip);
    }
}
