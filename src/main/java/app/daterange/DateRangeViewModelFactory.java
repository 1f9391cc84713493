package app.daterange;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import app.viewmodel.ObserverRegistry;

public class DateRangeViewModelFactory extends ObserverRegistry {

    public DateRangeViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Every call returns a new DateRangeViewModel for the given application.
     */
    @Override
    public final ViewModel create(Application application) {
        return new DateRangeViewModel(application);
    }

}
