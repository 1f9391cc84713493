package trip;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * The documents screen's view model in player mode: its model holds the documents being played.
 */
public final class PlayerFactory extends ObserverRegistry {

    public PlayerFactory(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new PlayerViewModel();
    }
}
