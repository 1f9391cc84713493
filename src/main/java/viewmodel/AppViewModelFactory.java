package viewmodel;

import android.app.Application;

import androidx.lifecycle.b0_2;

import app.factory.ObserverRegistry;

public class AppViewModelFactory extends ObserverRegistry {
    public AppViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Every call builds a new AppViewModel bound to the given Application.
     */
    @Override
    public final b0_2 createViewModel(Application application) {
        return new AppViewModel(application);
    }
}
