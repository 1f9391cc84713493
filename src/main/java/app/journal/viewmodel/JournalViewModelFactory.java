/*
 * Passes the Application to its ObserverRegistry base and builds a JournalViewModel in its create
 * hook, returning it as LiveData.
 */
package app.journal.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class JournalViewModelFactory extends ObserverRegistry {

    public JournalViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new JournalViewModel(application);
    }
}
