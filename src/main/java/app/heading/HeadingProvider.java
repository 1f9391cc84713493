package app.heading;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

/** The activity's view model of the device's compass heading (HeadingFeed). */
public final class HeadingProvider extends ObserverRegistry {

    public HeadingProvider(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new HeadingFeed(application);
    }
}
