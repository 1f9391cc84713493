/*
 * Registers a factory whose create returns a new ApplicationHolder, built around the given
 * Application, as the LiveData for each call.
 */
package schedule;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class ScheduleViewModelFactory extends ObserverRegistry {

    public ScheduleViewModelFactory(final Application application) {
        super(application);
    }

    @Override
    public final LiveData create(final Application application) {
        return new ApplicationHolder(application);
    }

}
