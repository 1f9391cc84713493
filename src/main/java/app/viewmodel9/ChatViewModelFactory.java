/*
 * Creates a new ChatViewModel on each create call, built for the Application passed to that call.
 */
package app.viewmodel9;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class ChatViewModelFactory extends ObserverRegistry {
    public ChatViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create (Application application) {
        return new ChatViewModel(application);
    }
}
