package schedule;

import android.app.Application;

import androidx.lifecycle.b0_2;

import viewmodel.ObserverRegistry;

public class ScheduleViewModelFactory extends ObserverRegistry {

    public ScheduleViewModelFactory(final Application application) {
        super(application);
    }

    /**
     * Every observer created by this factory is an ApplicationHolder for the given application.
     */
    @Override
    public final b0_2 createObserver(final Application application) {
        return new ApplicationHolder(application);
    }

}
