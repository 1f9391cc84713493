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
     * Returns the model, made on first use. With renew set a new one replaces it, so a view that
     * is made again starts from a fresh model.
     */
    public final LiveData get(boolean renew) {
        if (renew || liveData == null) {
            liveData = create(getApplication());
        }
        return liveData;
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
