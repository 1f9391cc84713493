package session;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry2;

/**
 * The activity's hold on the opening link's parameters (sessionData), which the branch login watches.
 */
public final class SessionModel extends ObserverRegistry2 {
    public final SessionData sessionData = (SessionData) liveData;

    @Override
    public LiveData create() {
        return new SessionData();
    }
}
