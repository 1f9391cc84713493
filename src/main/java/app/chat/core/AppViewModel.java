/*
 * Abstract base that hands the Application straight to ObserverRegistry.
 */
package app.chat.core;

import android.app.Application;

import app.observer.ObserverRegistry;

public abstract class AppViewModel extends ObserverRegistry {
    public AppViewModel(Application app) {
        super(app);
    }
}
