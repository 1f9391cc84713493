package trip;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/**
 * The documents screen's view model in player mode (opened for no trip item): its model holds the
 * main trip's documents, which it plays.
 */
public final class PlayerFactory extends ObserverRegistry {

    public PlayerFactory(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new PlayerViewModel(application);
    }
}
