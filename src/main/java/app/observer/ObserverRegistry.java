package app.observer;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * A screen's view model that holds one live model, made by the subclass for the application.
 * Screens observe the model; it outlives their views as the view model does.
 */
public abstract class ObserverRegistry extends AndroidViewModel {

    public LiveData liveData;

    public ObserverRegistry(Application application) {
        super(application);
    }

    public abstract LiveData create(Application application);

    /**
     * Returns the model; with create set it is made when there is none yet, and remade when the
     * view model does not keep its model alive, so a view that is made again starts from a fresh
     * one. Without create it may return null.
     */
    public final LiveData get(boolean create) {
        if (create && (liveData == null || !shouldKeepAlive())) {
            liveData = create(getApplication());
        }
        return liveData;
    }

    /** Whether the model outlives the views that observe it; one-shot loads return false. */
    public boolean shouldKeepAlive() {
        return true;
    }

    /**
     * Stops the observer watching the model; without a model there is nothing to stop.
     */
    public final void removeObserver(Observer observer) {
        if (liveData != null) {
            liveData.removeObserver(observer);
        }
    }
}
