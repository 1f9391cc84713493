package app.viewmodel9;

import android.app.Application;

import androidx.lifecycle.b0_2;

import app.observer.ObserverRegistry;

public class ChatViewModelFactory extends ObserverRegistry {
    public ChatViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Every call builds a new ChatViewModel for the Application passed in.
     */
    @Override
    public final b0_2 create (Application application) {
        return new ChatViewModel(application);
    }
}
