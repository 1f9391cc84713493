/*
 * Factory whose create override builds a new BookingListViewModel bound to the given Application
 * on each call.
 */
package booking.summary;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class BookingListViewModelFactory extends ObserverRegistry {
    public BookingListViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new BookingListViewModel(application);
    }
}
