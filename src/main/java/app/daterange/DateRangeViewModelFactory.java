/*
 * Passes the application to its registry parent and answers each create call with a new
 * DateRangeViewModel bound to the given application.
 */
package app.daterange;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class DateRangeViewModelFactory extends ObserverRegistry {

    public DateRangeViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new DateRangeViewModel(application);
    }

}
