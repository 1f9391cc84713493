package itinerary;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.guidescreen.ItineraryModel;
import app.journal.ActionTask;
import app.media.ExecutorHub;

/**
 * The guide screen's rows of the current trip, rebuilt from the database on each refresh by
 * ActionTask kind 20, which hands its result back here on the main thread.
 */
public final class Presenter extends MutableLiveData<Object> {

    public final Application context;

    public Presenter(Application context) {
        this.context = context;
    }

    /** The rows load when the screen first observes them; later events refresh them. */
    public void bind(LifecycleOwner owner, Observer observer) {
        observe(owner, observer);
        if (getValue() == null) {
            refresh();
        }
    }

    /** Rebuilds the rows on the event thread. */
    public void refresh() {
        ExecutorHub.postOnEventThread(new ActionTask(this, 20));
    }

    public void onResult(ItineraryModel model) {
        setValue(model);
    }
}
